/*
 * Holds a fixed in-memory catalogue of three subscription plans as ShopItem values. Each plan
 * pairs a feature description string and an icon with a display title, an original price, a sale
 * price, a discount, an accent colour and a product id.
 */
package com.belmemex.fenlabex.tv.screens.shop

import androidx.compose.ui.graphics.Color
import com.belmemex.fenlabex.tv.R

object ShopData {
    /**
     * Sale price and discount are literal text, so editing oldPrice changes neither of them; list
     * order follows the ids monthly, quarterly, yearly.
     */
    val shopItems = listOf(
        ShopItem(
            vipDesStringID = R.string.vip_feature_des3,
            vipIconID = R.drawable.ad_icon_ad,
            Title = "穿梭30天",
            oldPrice = 30.0,
            price = "27.0",
            discount = "9%",
            color = Color(0xFFFFDF40),
            id = "com.belmemex.tv.monthly"
        ), ShopItem(
            vipDesStringID = R.string.vip_feature_des2,
            vipIconID = R.drawable.ad_icon_time,
            Title = "穿梭90天",
            oldPrice = 90.0,
            price = "75.0",
            discount = "16%",
            color = Color(0xFF46EEAA),
            id = "com.belmemex.tv.quartly"
        ), ShopItem(
            vipDesStringID = R.string.vip_feature_des1,
            vipIconID = R.drawable.ad_icon_line,
            Title = "穿梭360天",
            oldPrice = 360.0,
            price = "282.0",
            discount = "21%",
            color = Color(0xFF02CBFC),
            id = "com.belmemex.tv.yearly"
        )
    )
}
