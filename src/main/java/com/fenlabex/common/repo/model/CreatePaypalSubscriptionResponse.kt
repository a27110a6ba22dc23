/*
 * Holds a created PayPal subscription with its approval_url, without extending ApiResult.
 */
package com.fenlabex.common.repo.model

data class CreatePaypalSubscriptionResponse(
    val id: Int,
    val subscription_id: String,
    val approval_url: String,
    val good_id: Int,
    val description: String
)
