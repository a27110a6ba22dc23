/*
 * Holds one page of Order entries plus the total page count, as an ApiResult.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class GetOrderGiftsResponse(
    val orders: List<Order>,
    val total_pages: Int
) : ApiResult()
