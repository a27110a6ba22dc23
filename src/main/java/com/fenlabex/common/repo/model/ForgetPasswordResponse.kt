/*
 * Result type holding one ResetToken, extending ApiResult.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class ForgetPasswordResponse(
    val reset_token: ResetToken
): ApiResult()
