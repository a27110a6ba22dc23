/*
 * Holds the account state returned after login as an ApiResult, covering ad-free status, expiry,
 * verification flags, identity fields and the session token.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class LoginResponse(
        val ads_free: Boolean, //是否免广告
        val ads_free_before: String,
        val ads_free_before_time: Int,
        val ads_remaining_days: Int,
        val cc: String,
        val email: String,
        val email_verified: Boolean,
        val expire_at: String,
        val expire_at_time: Long,
        val expired: Boolean, //是否过期
        val is_device_login: Boolean,//是否设备登录
        val is_realname: Boolean, //是否实名认证
        val nick: String,
        val password_setup: Boolean,
        val phone: String,
        val remaining_days: Int,
        val remaining_seconds: Int,
        val token: Token,
        val fenlabex_id: Int,
        val user_id: Int
) : ApiResult() {
    /**
     * Derived only from expired, never from remaining_days or expire_at_time; for example,
     * expired=false gives true.
     */
    val isVip get() = !expired
}
