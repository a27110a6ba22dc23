/*
 * Result type carrying a verify_id and web_url, extending ApiResult.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class FaceInitResponse(
    val verify_id: String,
    val web_url: String
): ApiResult()
