/*
 * Trojan connection settings: server, port and password, plus nested Mux, Ssl and Websocket
 * options.
 */
package com.fenlabex.common.repo.model

data class TrojanConf(
    val mux: InJsonMux,
    val password: String,
    val port: Int,
    val server: String,
    val ssl: InJsonSsl,
    val websocket: Websocket
)
