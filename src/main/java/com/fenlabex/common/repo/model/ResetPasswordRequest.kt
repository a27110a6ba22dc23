/*
 * Carries a token and a new password as a BaseRequest subtype.
 */
package com.fenlabex.common.repo.model

data class ResetPasswordRequest(
    val token: String,
    val newpassword: String
):BaseRequest()
