/*
 * Device registration reply returning a username and password, typed as an ApiResult.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class RegisterByDeviceResponse(
    val password: String,
    val username: String
) : ApiResult()
