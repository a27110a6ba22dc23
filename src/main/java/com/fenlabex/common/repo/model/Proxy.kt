/*
 * Describes one proxy server entry that Gson maps from data; only name, port and server are
 * required, and SerializedName binds three fields to hyphenated keys.
 */
package com.fenlabex.common.repo.model

import com.google.gson.annotations.SerializedName

/**
 * Every optional field defaults to null, so an entry can be built from just name, port and server.
 */
data class Proxy (
     val alterId: Int? = null,
     val cipher: String?= null,
     val name: String,
     val network: String?= null,
     val port: Int,
     val server: String,
     val tls: Boolean?= null,
     val type: String?= null,
     val uuid: String?= null,
     val password: String?= null,
     val udp: Boolean?= null,
     @SerializedName("ws-path")
     val ws_path: String?= null,
     val sni: String?= null,
     @SerializedName("skip-cert-verify")
     val skip_cert_verify: Boolean? = null,
     @SerializedName("ws-opts")
     val ws_opts: WsOpts? = null,
)
