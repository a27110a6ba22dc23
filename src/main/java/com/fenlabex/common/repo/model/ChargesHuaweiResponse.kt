/*
 * Reply to a Huawei charge, extending ApiResult with id, expiry and order.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class ChargesHuaweiResponse(
    val fenlabex_id: Int,
    val expire_at: Long,
    val order_id: String
): ApiResult()
