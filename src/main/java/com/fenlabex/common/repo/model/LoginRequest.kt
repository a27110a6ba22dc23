/*
 * Login request body in which auth_by says which optional credential fields apply. auth_type
 * defaults to "jwt" and autokick to 1 unless the caller overrides them.
 */
package com.fenlabex.common.repo.model

/**
 * 登录
 */
data class LoginRequest(
    val auth_by: String? = null, // username, email, qr_ticket, mobile, sms_code
    val username: String? = null,// 用户名
    val password: String? = null,
    val email: String? = null,
    val ticket: String? = null,
    val cc: String? = null,
    val phone: String? = null,
    val sms_code: String? = null,
    val auth_type: String? = "jwt",
    val autokick: Int? = 1,
    val invitation_code: String? = null,// 邀请码
) : BaseRequest() {
    /**
     * The accepted auth_by values, matching the list noted beside that field.
     */
    object AuthBy {
        const val username = "username"
        const val email = "email"
        const val qr_ticket = "qr_ticket"
        const val mobile = "mobile"
        const val sms_code = "sms_code"
    }
}
