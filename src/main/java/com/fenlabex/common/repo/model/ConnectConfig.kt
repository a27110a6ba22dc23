/*
 * Models the proxy-client connection configuration as a Gson-mapped data class. @SerializedName
 * ties the hyphenated JSON keys to underscore-named properties. The var fields (mode, ports,
 * allow-lan, controller, log level, proxies) can be changed after construction, while dns, rules
 * and proxy_groups are fixed.
 */
package com.fenlabex.common.repo.model

import com.google.gson.annotations.SerializedName

data class ConnectConfig (
    val dns: DNS,
    val rules: List<String>,
    @SerializedName("allow-lan")var allow_lan: Boolean? = null,
    @SerializedName("external-controller")var external_controller: String? = null,
    @SerializedName("log-level")var log_level: String,
    var mode: String = "rule",
    var port: Int? = null,
    @SerializedName("socks-port")var socks_port: Int? = null,
    var proxies: List<Proxy>? = null,
    @SerializedName("proxy-groups")val proxy_groups: List<ProxyGroups>)
