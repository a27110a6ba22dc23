/*
 * Wraps a single required, non-null subscription_id string in a BaseRequest.
 */
package com.fenlabex.common.repo.model

data class GetPaypalSubscriptionRequest(
    val subscription_id: String
) : BaseRequest()
