/*
 * BaseRequest with one optional user_ip, null when built without arguments.
 */
package com.fenlabex.common.repo.modeltv

import com.fenlabex.common.repo.model.BaseRequest

data class InitQRRequest(
    var user_ip: String? = null
) : BaseRequest()
