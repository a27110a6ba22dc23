/*
 * Websocket settings: host and path may be null, while enabled is always required.
 */
package com.fenlabex.common.repo.model

data class InJsonWebsocket(
    val enabled: Boolean,
    val host: String?,
    val path: String?,
)
