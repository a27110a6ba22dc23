/*
 * Describes a login response that extends ApiResult and carries account details, expiry and a
 * Token.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

/**
 * Every field is non-null and has no default, so each one must be supplied when the object is
 * built; expiry is given both as the string expire_at and as the Long expire_at_time.
 */
data class QQLoginResponse(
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
    val user_id: Int,
) : ApiResult()
