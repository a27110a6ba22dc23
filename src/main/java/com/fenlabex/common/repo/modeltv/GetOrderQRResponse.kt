/*
 * ApiResult wrapping one non-null Charge value, unlike CheckOrderResponse, which wraps CheckOrderCharge.
 */
package com.fenlabex.common.repo.modeltv

import com.fenlabex.common.network.model.ApiResult

data class GetOrderQRResponse(
    val charge: Charge
) : ApiResult()
