/*
 * Carries a single required duration Int as an ApiResult.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class GetPopupsGiftResponse(
    val duration: Int,
) : ApiResult()
