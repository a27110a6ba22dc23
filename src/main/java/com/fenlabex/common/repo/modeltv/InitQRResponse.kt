/*
 * ApiResult giving a qrid string and an Int expire_at, unlike CheckQRResponse's nullable Long.
 */
package com.fenlabex.common.repo.modeltv

import com.fenlabex.common.network.model.ApiResult

data class InitQRResponse(
    val qrid: String,
    val expire_at: Int
) : ApiResult()
