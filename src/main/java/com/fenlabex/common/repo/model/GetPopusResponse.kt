/*
 * Wraps a required list of PopupItem entries as an ApiResult.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class GetPopusResponse(val list: List<PopupItem>) : ApiResult()
