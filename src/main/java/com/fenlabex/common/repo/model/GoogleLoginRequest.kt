/*
 * Immutable request data that extends BaseRequest.
 */
package com.fenlabex.common.repo.model

/**
 * Only auth_code and action are required; the others default to null, and confirm_bind defaults to
 * false.
 */
data class GoogleLoginRequest(
    val auth_code: String,
    val action: Int,
    val phone: String? = null,
    val confirm_bind: Boolean = false,
    val invitation_code: String? = null,
    val cc: String? = null,
    val sms_code: String? = null,
    val password: String? = null
) : BaseRequest()
