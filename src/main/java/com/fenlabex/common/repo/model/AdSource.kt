/*
 * Describes one ad source by price, priority, platform and unit id, with nested string constants
 * for ad kinds and platforms.
 */
package com.fenlabex.common.repo.model

data class AdSource(
    val ad_price: Float,
    val ad_type: String,
    val priority: Int,
    val type: String,
    val unit_id: String,
    val ad_config: AdConfig?,
    val pic_url: String?,
    val jump_url: String?
) {

    object AdType {
        const val INTERSTITIAL = "interstitial"
        const val REWARD_VIDEO = "reward_video"
        const val OPEN = "open"
    }

    object AdPlatform {
        const val ADMOB = "admob"
        const val TOPON = "topon"
        const val CUSTOM = "custom"
        const val HUAWEI = "huawei"
        /**
         * Unlike the other constants this one is capitalized, so exact-case comparisons must match
         * it.
         */
        const val UNION = "Union"
    }
}
