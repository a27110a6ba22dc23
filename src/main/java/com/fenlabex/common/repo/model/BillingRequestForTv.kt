/*
 * Billing request body whose version is an optional string defaulting to null.
 */
package com.fenlabex.common.repo.model

class BillingRequestForTv(
    val type: String,
    val version: String? = null
) : BaseRequest()
