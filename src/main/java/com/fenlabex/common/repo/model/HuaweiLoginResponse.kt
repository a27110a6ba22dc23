/*
 * Login result, extending ApiResult, that combines account and ad-free flags, contact details, a
 * Token, ids and remaining-time counts.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class HuaweiLoginResponse(
    val ads_free: Boolean,
    val ads_free_before: String,
    val ads_free_before_time: Int,
    val ads_remaining_days: Int,
    val cc: String,
    val email: String,
    val email_verified: Boolean,
    val expire_at: String,
    val expire_at_time: Long,
    val expired: Boolean,
    val is_device_login: Boolean,
    val is_realname: Boolean,
    val nick: String,
    val password_setup: Boolean,
    val phone: String,
    val remaining_days: Int,
    val remaining_seconds: Int,
    val token: Token,
    val fenlabex_id: Int,
    val user_id: Int
) : ApiResult()
