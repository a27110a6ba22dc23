/*
 * BaseRequest with a pay_channel string, goods_id defaulting to null, and a required autorenew
 * Int.
 */
package com.fenlabex.common.repo.modeltv

import com.fenlabex.common.repo.model.BaseRequest

data class GetOrderQRRequest(
    var pay_channel: String,
    var goods_id: Int? = null,
    var autorenew: Int
) : BaseRequest()
