/*
 * A line request with a single flag, with any shared fields inherited from BaseRequest.
 */
package com.fenlabex.common.repo.model

data class GetLinesRequest(
    //请求全量
    val requestAll: Boolean
): BaseRequest()
