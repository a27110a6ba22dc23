/*
 * Describes one purchasable plan; most fields are mutable vars, and autoRenewal is false unless
 * supplied.
 */
package com.belmemex.fenlabex.tv.screens.shop

import androidx.compose.ui.graphics.Color

data class ShopItem(
    val id: String,
    var vipDesStringID: Int,
    val vipIconID: Int,
    var Title: String,
    var oldPrice: Double,
    var price: String,
    var discount: String,
    val color: Color,
    var autoRenewal: Boolean = false,
)
