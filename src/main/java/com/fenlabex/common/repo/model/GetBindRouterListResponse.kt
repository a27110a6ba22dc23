/*
 * Wraps the list of bound routers returned by the API as an ApiResult.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class GetBindRouterListResponse(
    val list: List<Router>
) : ApiResult()
