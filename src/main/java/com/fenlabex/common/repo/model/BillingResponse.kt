package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

/**
 *  支付方式和商品
 */
data class BillingResponse(
    val goods: List<Good>,
    val payments: List<String>,
    val qr_payments: List<QrPayment>
) : ApiResult()
