/*
 * Requests a PayPal subscription for the single good named by good_id.
 */
package com.fenlabex.common.repo.model

data class CreatePaypalSubscriptionRequest(val good_id: Int) : BaseRequest()
