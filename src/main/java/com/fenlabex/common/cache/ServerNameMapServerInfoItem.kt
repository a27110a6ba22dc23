/*
 * Pairs an optional numeric server id with the server's IP address and protocol strings.
 */
package com.fenlabex.common.cache

data class ServerNameMapServerInfoItem(
    val serverId: Int?,
    val serverIp: String,
    val serverProto: String
)
