/*
 * Request whose action takes one of the Action constants, while the email, cc, phone and sms_code
 * fields default to null when omitted.
 */
package com.fenlabex.common.repo.model

data class ForgetPasswordRequest(
    val action: String,
    val email: String? = null,
    val cc: String? = null,
    val phone: String? = null,
    val sms_code: String? = null
): BaseRequest(){
    object Action{
        const val email = "email"
        const val mobile = "mobile"
    }
}
