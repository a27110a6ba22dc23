/*
 * An API result carrying the list of hot spots.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class GetHotSpotResponse(
    val list: List<HotSpot>
) : ApiResult()
