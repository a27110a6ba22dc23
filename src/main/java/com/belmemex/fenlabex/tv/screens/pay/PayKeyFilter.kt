/*
 * Decides whether a pay tab consumes a key event: left is always consumed, and right depends on
 * the tab index and the selected goods item.
 */
package com.belmemex.fenlabex.tv.screens.pay

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import com.belmemex.fenlabex.tv.screens.shop.ShopViewModel

class PayKeyFilter(
    private val index: Int,
    private val shopViewModel: ShopViewModel,
) : (KeyEvent) -> Boolean {
    // Returns true when the key event is consumed here
    override fun invoke(keyEvent: KeyEvent): Boolean {
        return when (keyEvent.key) {
            Key.DirectionLeft -> {
                true
            }

            Key.DirectionRight -> {
                // On the first tab (index 0), right is not consumed.
                if (index == 0) {
                    false
                } else {
                    // On any later tab, right is consumed only if the selected sub-goods item has
                    // alipay_renewable exactly true. A null list, item or flag gives false.
                    val subGoodsList = shopViewModel.subGoodsList
                    val currentGoodItem = subGoodsList?.get(shopViewModel.currentGoodItemIndex)
                    val alipayRenewable = currentGoodItem?.alipay_renewable
                    val equals = alipayRenewable == true
                    equals
                }
            }

            else -> false
        }
    }
}
