/*
 * Holds one purchasable product with its prices in several currencies, service days, per-store
 * product ids and per-payment renewal flags. Two computed properties read AppCommonConfig on every
 * access to choose which id to use, so their result follows the current channel and preferences
 * rather than being fixed at construction.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.AppCommonConfig

/**
 * Fields from special_offer_desc on default to null, so those values may be left out when
 * constructing.
 */
data class Good(
    val ads_free_days: Int,
    val category_id: Int,
    val description: String,
    val details: List<Detail>,
    val good_type: Int,
    val google_product_id: String?,
    val hkd_price: Int,
    val huawei_product_id: String?,
    val iap_id: String,
    val icon_url: String,
    val id: Int,
    val name: String,
    val org_id: Int,
    val plan: Int,
    val present_price: Int,
    val regular_hkd_price: Int,
    val regular_price: Int,
    val regular_usd_price: Int,
    val related_good_id: Int,
    val returnable: Boolean,
    val seq: Int,
    val seq_2: Int,
    val service_days: Int,
    val smallest_unit: Boolean,
    val special_offer_desc: String? = null,
    val type: String,
    val usd_price: Int,

    val local_price: String? = null,
    val price_currency_code: String? = null,
    val gp_price: Double? = null,

    var alipay_renewable: Boolean? = null,
    val paypal_renewable: Boolean? = null,
    val weixin_renewable: Boolean? = null,

    val corner: String? = null,
) {
    /**
     * The Google channel is checked first, and the Huawei id is used only when Huawei pay is
     * enabled; otherwise id 12 yields "12".
     */
    val goodsId: String?
        get() = if (AppCommonConfig.isGoogleChannel()) {
            google_product_id
        } else if (AppCommonConfig.isHuaweiChannel() && AppCommonConfig.appPreferences.isUseHuaweiPay) {
            huawei_product_id
        } else {
            id.toString()
        }

    /**
     * Ignores the Huawei pay preference and never falls back to id, so any non-Huawei channel
     * yields google_product_id, possibly null.
     */
    val productId: String?
        get() = if (AppCommonConfig.isHuaweiChannel()) {
            huawei_product_id
        } else if (AppCommonConfig.isGoogleChannel()){
            google_product_id
        } else {
            google_product_id
        }
}
