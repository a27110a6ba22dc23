/*
 * Response payload with a list of Subs plus an integer total.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class GetSubsResponse(
    val list: List<Subs>,
    val total: Int
): ApiResult()
