/*
 * BaseRequest holding one mutable qrid string, the same field InitQRResponse returns.
 */
package com.fenlabex.common.repo.modeltv

import com.fenlabex.common.repo.model.BaseRequest

data class CheckQRRequest(
    var qrid: String
) : BaseRequest()
