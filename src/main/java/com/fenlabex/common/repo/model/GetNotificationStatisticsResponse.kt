/*
 * Holds two required counts, for notifications and for tickets, as an ApiResult.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class GetNotificationStatisticsResponse(
    val notification_number: Int,
    val ticket_number: Int
) : ApiResult()
