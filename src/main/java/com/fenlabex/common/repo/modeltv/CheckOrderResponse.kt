/*
 * ApiResult subtype wrapping one required, non-null Charge1 value named charge.
 */
package com.fenlabex.common.repo.modeltv

import com.fenlabex.common.network.model.ApiResult

data class CheckOrderResponse(
    val charge: Charge1
) : ApiResult()
