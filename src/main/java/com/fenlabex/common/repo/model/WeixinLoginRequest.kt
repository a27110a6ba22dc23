/*
 * Login request data built from an auth_code and an action, extending BaseRequest.
 */
package com.fenlabex.common.repo.model

/**
 * Only auth_code and action are required; confirm_bind defaults to false and the rest to null.
 */
data class WeixinLoginRequest(
    val auth_code: String,
    val action: Int,
    val phone: String? = null,
    val cc: String? = null,
    val confirm_bind: Boolean = false,
    val invitation_code: String? = null,
    val sms_code: String? = null,
    val password: String? = null
) : BaseRequest()
