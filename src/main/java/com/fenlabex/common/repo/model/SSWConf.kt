/*
 * Immutable value bundling host, server, port, credentials, method, URL and the enableMpx flag.
 */
package com.fenlabex.common.repo.model

data class SSWConf(
    val enableMpx: Boolean,
    val host: String,
    val method: String,
    val password: String,
    val port: Int,
    val server: String,
    val url: String,
    val username: String
)
