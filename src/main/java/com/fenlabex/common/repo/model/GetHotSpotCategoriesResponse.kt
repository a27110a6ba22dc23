/*
 * An API result carrying the list of hot-spot categories.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class GetHotSpotCategoriesResponse(
    val list: List<Categories>
) : ApiResult()
