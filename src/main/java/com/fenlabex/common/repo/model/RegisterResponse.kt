/*
 * Registration reply holding a mailing flag and its message, typed as an ApiResult.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class RegisterResponse(
    val mailing: Boolean,
    val mailing_msg: String
) : ApiResult()
