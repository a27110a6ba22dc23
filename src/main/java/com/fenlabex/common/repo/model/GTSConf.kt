/*
 * Flat settings holder: server, port, gateway, credentials, token, net, MTU, an Int encrypt value
 * and nested Kcp settings.
 */
package com.fenlabex.common.repo.model

data class GTSConf(

    val encrypt: Int,
    val gateway: String,
    val headerKey: String,
    val kcp: Kcp,
    val mTU: Int,
    val net: String,
    val password: String,
    val port: Int,
    val server: String,
    val token: String
)
