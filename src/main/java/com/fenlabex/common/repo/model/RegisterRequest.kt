/*
 * Registration request with optional email and password; invitation_code is null unless given.
 */
package com.fenlabex.common.repo.model

data class RegisterRequest(
    val action: String,
    val email: String?,
    val password: String?,
    val cc: String,
    val phone: String,
    val sms_code: String,
    val invitation_code: String? = null
) : BaseRequest()
