/*
 * Builds a charge request for an order, taking the organisation and payment channel from the
 * companion constants.
 */
package com.fenlabex.common.repo.model

/**
 * autorenew becomes 0 only when the argument is left out; passing null explicitly keeps it null.
 */
data class CreateChargeRequest(
    val order_id: Int,
    val pay_channel: String,
    val org_id: Int,
    val autorenew: Int? = 0,
) : BaseRequest() {
    /**
     * These are const vals, so their values are inlined wherever they are used.
     */
    companion object {
        const val ORG_FREE = 2
        const val ORG_PRO = 3

        const val CHANNEL_GOOGLE = "google"
        const val CHANNEL_WX = "wx_native_app"
        const val CHANNEL_ALI = "alipay"
        const val CHANNELL_HUAWEI = "huawei"
        const val CHANNEL_WX_PING_PLUS = "wx"
        const val CHANNEL_WX_QR = "wx_pub_qr"
        const val CHANNELL_ALI_QR = "alipay_qr"
        const val CHANNELL_DANGBEI = "dangbei"
        const val CHANNEL_ALI_NATIVE = "alipay_app"
        const val CHANNEL_PAYPAL_QR = "paypal"
        const val CHANNELL_PAYPAL = "paypal"
    }
}
