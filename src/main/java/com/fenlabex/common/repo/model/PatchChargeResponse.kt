/*
 * Pairs an updated ChargeInfo with an optional expiry string, returned as an ApiResult.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class PatchChargeResponse (
    val charge: ChargeInfo,
    val expire_at: String? = null
) : ApiResult()
