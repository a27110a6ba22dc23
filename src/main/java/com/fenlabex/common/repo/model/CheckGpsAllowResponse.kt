/*
 * Reply to the GPS check, extending ApiResult with one boolean field.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class CheckGpsAllowResponse(
    val is_allow_connect: Boolean
) : ApiResult()
