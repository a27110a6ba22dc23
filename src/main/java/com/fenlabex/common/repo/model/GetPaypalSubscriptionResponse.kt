/*
 * A plain data class that does not extend ApiResult, and all five of its fields are non-null.
 */
package com.fenlabex.common.repo.model

data class GetPaypalSubscriptionResponse(
    val id: Int,
    val subscription_id: String,
    val good_id: Int,
    val description: String,
    val is_active: Boolean
)
