/*
 * Wraps a single update description as an ApiResult subtype.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

/**
 * update_info is non-null and has no default.
 */
data class UpdateInfoResponse(
        val update_info: UpdateInfo
) : ApiResult()
