/*
 * Wraps the created order as a result that extends ApiResult.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class CreateOrderResponse(val order: OrderFoCreateOrderResponse) : ApiResult()
