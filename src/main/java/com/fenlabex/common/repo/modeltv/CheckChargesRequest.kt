/*
 * Carries one out_trade_no string as a BaseRequest for a charge check.
 */
package com.fenlabex.common.repo.modeltv

import com.fenlabex.common.repo.model.BaseRequest

data class CheckChargesRequest(
    var out_trade_no: String
) : BaseRequest()
