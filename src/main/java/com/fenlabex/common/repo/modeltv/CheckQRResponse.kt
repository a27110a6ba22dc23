/*
 * ApiResult whose ticket, expire_at and state all default to null, so any may be absent.
 */
package com.fenlabex.common.repo.modeltv

import com.fenlabex.common.network.model.ApiResult

data class CheckQRResponse(
    var ticket: String? = null,
    var expire_at: Long? = null,
    var state: String? = null
) : ApiResult()
