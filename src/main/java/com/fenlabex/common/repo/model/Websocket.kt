/*
 * Holds connection settings: an enabled flag, a host and a path.
 */
package com.fenlabex.common.repo.model

/**
 * All three fields are required.
 */
data class Websocket(
    val enabled: Boolean,
    val host: String,
    val path: String
)
