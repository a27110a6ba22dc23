/*
 * Carries the captcha, an action string, the country code cc and the phone number, inheriting from
 * BaseRequest.
 */
package com.fenlabex.common.repo.model

data class SendPhoneCodeRequest(
    val captcha: String,
    val action: String,
    val cc: String,
    val phone: String
) : BaseRequest()
