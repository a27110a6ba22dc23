/*
 * Result type carrying a list of Banner entries, extending ApiResult.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class GetBannersResponse(
    val list: List<Banner>
): ApiResult()
