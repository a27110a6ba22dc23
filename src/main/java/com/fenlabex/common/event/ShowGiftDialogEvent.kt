/*
 * Event payload for showing a gift dialog; only type is mutable, and the gift and price fields
 * default to null.
 */
package com.fenlabex.common.event

import com.fenlabex.common.repo.model.GetGiftDetailResponse

data class ShowGiftDialogEvent(
    var type: Int,
    val showRule: Int,
    val giftDetail: GetGiftDetailResponse? = null,
    val priceAmountMicros: Long? = null,
    val priceCurrencyCode: String? = null,
    val isNeedShowDialogInHomeFragment: Boolean = false,
)
