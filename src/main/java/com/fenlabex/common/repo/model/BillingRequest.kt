/*
 * Billing request body with a type and an integer version, plus inherited BaseRequest fields.
 */
package com.fenlabex.common.repo.model

class BillingRequest(
    val type: String,
    val version: Int
) : BaseRequest()
