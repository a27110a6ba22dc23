/*
 * Holds a links payload as an ApiResult: one Url object groups string links by platform and
 * purpose, with per-platform download links nested in Download.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class GetLinksResponse(
    val url: Url
) : ApiResult() {
    /**
     * Backticks let the modifier keyword public serve as a property name.
     */
    data class Url(
        val `public`: String,
        val aff: String,
        val android: String,
        val androidcn: String,
        val cc: String,
        val commission: String,
        val download: Download,
        val facebook_group_url: String,
        val inviter_gift: String,
        val ios: String,
        val mac: String,
        val market: String,
        val privacy_policy_url: String,
        val referral_link: String,
        val site_tickets: String?,
        val win: String
    )

    data class Download(val android: String, val ios: String, val macos: String, val windows: String)
}
