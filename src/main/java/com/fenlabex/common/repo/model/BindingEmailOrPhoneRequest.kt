/*
 * Request with an action plus whichever contact fields apply; unset ones default to null.
 */
package com.fenlabex.common.repo.model

data class BindingEmailOrPhoneRequest(
    val action: String,
    val cc: String? = null,
    val phone: String? = null,
    val sms_code: String? = null,
    val email: String? = null,
    val invitation_code: String? = null
) : BaseRequest()
