/*
 * Carries one page of notifications with its page number, page size and totals, as an ApiResult.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class MessageResponse(
        val notifications: List<Notification>,
        val page: Int,
        val page_size: Int,
        val total_item: Int,
        val total_page: Int
):ApiResult()
