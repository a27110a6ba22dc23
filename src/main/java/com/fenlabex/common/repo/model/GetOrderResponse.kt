/*
 * Has the same fields as GetOrderGiftsResponse: an Order list and total_pages.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class GetOrderResponse(
    val orders: List<Order>,
    val total_pages: Int
) : ApiResult()
