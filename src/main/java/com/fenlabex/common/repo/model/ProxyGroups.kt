/*
 * Holds one named proxy group: its type, member proxy names, and optional url, interval, tolerance
 * and lazy settings.
 */
package com.fenlabex.common.repo.model

data class ProxyGroups(
    val name: String,
    var proxies: MutableList<String>? = null,
    var type: String,
    val url: String? = null,
    val interval: Int? = null,
    val tolerance: Int? = null,
    val lazy: Boolean? = null,
)
