/*
 * Immutable charge record that nests an AlipayQr and a Paypal value beside amounts, status flags
 * and string timestamps.
 */
package com.fenlabex.common.repo.modeltv

data class Charge(
    val alipay_qr: AlipayQr,
    val amount: Int,
    val channel: String,
    val claim_paid: Boolean,
    val client_ip: String,
    val created_at: String,
    val expire_at: String,
    val id: Int,
    val order_id: Int,
    val order_no: String,
    val paid: Boolean,
    val paid_at: String,
    val qr_url: String,
    val refunded: Boolean,
    val returnable: Boolean,
    val sandbox: Int,
    val updated_at: String,
    val upstream: Int,
    val usd_amount: Int,
    val user_id: Int,
    val paypal: Paypal
)
