/*
 * Stand-in for the clash core (com.github.kr328.clash.core, native; not served here): one member
 * of a proxy group. delay is the last health-check result in ms, 0 while untested.
 */
package com.github.kr328.clash.core.model

data class Proxy(
    val name: String,
    val type: Type,
    val delay: Int,
) {
    enum class Type(val configName: String) {
        Direct("direct"), Reject("reject"),
        Shadowsocks("ss"), ShadowsocksR("ssr"), Snell("snell"), Socks5("socks5"), Http("http"),
        Vmess("vmess"), Trojan("trojan"),
        Relay("relay"), Selector("select"), Fallback("fallback"), URLTest("url-test"),
        LoadBalance("load-balance"),
        Unknown("");

        companion object {
            fun of(configName: String?): Type =
                values().firstOrNull { it.configName.equals(configName, ignoreCase = true) } ?: Unknown
        }
    }
}
