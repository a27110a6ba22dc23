/*
 * Carries a login request that extends BaseRequest; only auth_code and action are required, and
 * every other field defaults to null or false.
 */
package com.fenlabex.common.repo.model

data class QQLoginRequest(
    val auth_code: String,
    val action: Int,
    val phone: String? = null, //手机号
    val confirm_bind: Boolean = false, //是否仍然绑定
    val invitation_code: String? = null, //优惠码
    val cc: String? = null, //手机号国家区号
    val sms_code: String? = null,
    val password: String? = null,
) : BaseRequest()
