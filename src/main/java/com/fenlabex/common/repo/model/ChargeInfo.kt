/*
 * Holds a created charge: id, paid flag and optional per-channel payment fields, all defaulted so
 * sparse payloads still build an instance.
 */
package com.fenlabex.common.repo.model

import com.google.gson.JsonObject

data class ChargeInfo(
    val id: Int = 0,
    val pingxx_charge: JsonObject? = null,
    val paid: Boolean = false,
    val approval_url: String? = null,
    val channel: String? = null,
    val qr_url: String? = null,
    val paypal: Paypal? = null,
    val wx_native_app: WxNativeApp? = null,
    val wx_pay_prepay_id: String? = null,
    val alipay_app: AlipayApp? = null
)
