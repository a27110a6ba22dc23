/*
 * The dns section of a clash config, named as in its templates.
 */
package com.fenlabex.common.repo.model

import com.google.gson.annotations.SerializedName

data class DNS(
    val enable: Boolean,
    val ipv6: Boolean,
    @SerializedName("use-hosts") val use_hosts: Boolean,
    val nameserver: List<String>,
    @SerializedName("fallback-filter") val fallback_filter: FallbackFilter?,
    @SerializedName("enhanced-mode") val enhanced_mode: String?,
    @SerializedName("fake-ip-range") val fake_ip_range: String?,
    @SerializedName("fake-ip-filter") val fake_ip_filter: List<String>?,
    @SerializedName("default-nameserver") val default_nameserver: List<String>?
)
