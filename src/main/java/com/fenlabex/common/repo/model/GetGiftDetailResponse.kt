/*
 * Describes one gift package with its goods, discount, payment options and images, and gift_type
 * holds one of the GiftType codes. The two price fields are not constructor parameters, so they
 * start null and must be set after the object is built.
 */
package com.fenlabex.common.repo.model

data class GetGiftDetailResponse(
    val banner: String,
    val btn_content: String,
    val content_list: List<String>,
    val gift_type: Int,
    val goods: Good,
    val goods_discount: Double,
    val id: Int,
    val name: String,
    val payments: List<String>,
    val title: String,
    val ui_img_list: List<UiImg>
) {
    /**实际价格*/
    @Transient
    var priceAmountMicros: Long? = null

    /**
     * Currency code for priceAmountMicros. Both fields are JVM-transient, so serializers that
     * honour that flag skip them.
     */
    @Transient
    var priceCurrencyCode: String? = null

    /**
     * Codes compared against gift_type.
     */
    object GiftType {
        /**新用户礼包*/
        const val NEW_USER_GIFT = 1

        /**内购礼包*/
        const val IN_APP_PURCHASE = 2
        const val SUBS = 3
    }
}
