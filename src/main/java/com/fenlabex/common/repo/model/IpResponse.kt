/*
 * ApiResult subtype that carries an ip string and its location text, both declared non-null.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class IpResponse(
    val location: String,
    val ip: String
) : ApiResult()
