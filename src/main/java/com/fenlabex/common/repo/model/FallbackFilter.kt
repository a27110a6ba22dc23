/*
 * Groups a geoip flag and code with CIDR and domain string lists.
 */
package com.fenlabex.common.repo.model

import com.google.gson.annotations.SerializedName

data class FallbackFilter(
    val geoip: Boolean,
    @SerializedName("geoip-code")
    val geoip_code: String,
    val ipcidr: List<String>,
    val domain: List<String>,
)
