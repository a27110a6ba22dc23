/*
 * Result type holding the integer certify_state, extending ApiResult.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class FaceQueryResponse(
    val certify_state: Int
):ApiResult()
