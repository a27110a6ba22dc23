/*
 * This is a plain class, not a data class, so two events with the same goodsId are not equal.
 */
package com.fenlabex.common.event

class InAppPurchaseDialogEvent(val goodsId: String)
