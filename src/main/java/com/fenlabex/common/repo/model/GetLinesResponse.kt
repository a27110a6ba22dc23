/*
 * An API result carrying the list of lines.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class GetLinesResponse(
    val lines: List<Line>
) : ApiResult()
