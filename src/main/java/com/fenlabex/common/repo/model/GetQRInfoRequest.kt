/*
 * Wraps a single required qrid string in a BaseRequest.
 */
package com.fenlabex.common.repo.model

data class GetQRInfoRequest(
    val qrid: String
) : BaseRequest()
