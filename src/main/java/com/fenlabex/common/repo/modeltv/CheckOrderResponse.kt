/*
 * ApiResult subtype wrapping one required, non-null CheckOrderCharge value named charge.
 */
package com.fenlabex.common.repo.modeltv

import com.fenlabex.common.network.model.ApiResult

data class CheckOrderResponse(
    val charge: CheckOrderCharge
) : ApiResult()
