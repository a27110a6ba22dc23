/*
 * Stand-in for the clash core (com.github.kr328.clash.core, native; not served here): a proxy
 * group as queryGroup reports it, with its members and the name of the member in use (now).
 */
package com.github.kr328.clash.core.model

data class ProxyGroup(
    val type: Proxy.Type,
    val proxies: List<Proxy>,
    val now: String,
)
