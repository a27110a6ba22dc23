/*
 * Flat charge record with Charge's scalar fields, minus qr_url, alipay_qr and paypal, plus
 * currency and sub_channel.
 */
package com.fenlabex.common.repo.modeltv

data class CheckOrderCharge(
    val amount: Int,
    val channel: String,
    val claim_paid: Boolean,
    val client_ip: String,
    val created_at: String,
    val currency: String,
    val expire_at: String,
    val id: Int,
    val order_id: Int,
    val order_no: String,
    val paid: Boolean,
    val paid_at: String,
    val refunded: Boolean,
    val returnable: Boolean,
    val sandbox: Int,
    val sub_channel: String,
    val updated_at: String,
    val upstream: Int,
    val usd_amount: Int,
    val user_id: Int
)
