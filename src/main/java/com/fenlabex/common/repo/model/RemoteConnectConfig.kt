/*
 * Holds a remote address, port, password list and run type, plus optional mux, SSL and websocket
 * settings.
 */
package com.fenlabex.common.repo.model

data class RemoteConnectConfig(
    val mux: InJsonMux?,
    val password: List<String>,
    val remote_addr: String,
    val remote_port: Int,
    val run_type: String,
    val ssl: InJsonSsl?,
    val websocket: InJsonWebsocket?
)
