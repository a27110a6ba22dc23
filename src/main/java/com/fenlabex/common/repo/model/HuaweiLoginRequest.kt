/*
 * Login request that needs only an auth code and action; every other field defaults to null, or
 * false for confirm_bind.
 */
package com.fenlabex.common.repo.model

data class HuaweiLoginRequest(
    val auth_code: String,
    val action: Int,
    val phone: String? = null,
    val cc: String? = null,
    val confirm_bind: Boolean = false,
    val sms_code: String? = null,
    val password: String? = null,
    val invitation_code: String? = null
) : BaseRequest()
