/*
 * Response payload holding a device string and an integer expire_at, built on ApiResult.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class GetQRInfoResponse(
    val device: String,
    val expire_at: Int
): ApiResult()
