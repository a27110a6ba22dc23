/*
 * An API result carrying the list of gifts.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class GetGiftsResponse(
    val list: List<Gift>
) : ApiResult()
