/*
 * Lists the payment tabs, each with a title string resource, an optional icon drawable and an
 * optional PayChannel method. PayProblem has neither an icon nor a method.
 */
package com.belmemex.fenlabex.tv.screens.pay

import androidx.annotation.StringRes
import com.belmemex.fenlabex.tv.R
import com.fenlabex.common.repo.modeltv.PayChannel

enum class PayScreens(
    @StringRes val title: Int,
    val icon: Int? = null,
    val payMethod: String? = null,
) {
    Alipay(
        R.string.alipay_in,
        R.drawable.alipay,
        payMethod = PayChannel.CHANNELL_ALI_QR
    ),
    WeiXinPay(
        R.string.weixin_in,
        R.drawable.icon_wechatpay_sel,
        payMethod = PayChannel.CHANNELL_WEIXIN
    ),
    Paypal(
        R.string.paypal,
        R.drawable.paypal,
        payMethod = PayChannel.CHANNEL_PAYPAL_QR
    ),
    PayProblem(R.string.pay_problem);

    /**
     * Holds the same resource id as title.
     */
    val tabTitle: Int = title

    /**
     * Calling an entry, for example Alipay(), returns its enum name, "Alipay".
     */
    operator fun invoke(): String = name
}
