/*
 * Carries two required strings for a charge update, sent as a BaseRequest.
 */
package com.fenlabex.common.repo.model

data class PatchChargeRequest(
    val claim_paid: String,
    val receipt: String
) : BaseRequest()
