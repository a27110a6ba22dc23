/*
 * One server of a line for one protocol, as the connect reply gives it; fields a protocol lacks stay null.
 */
package com.fenlabex.common.repo.model

data class BootsInfo(
    val server: String?,
    val port: Int?,
    val method: String? = null,
    val password: String? = null,
    val host: String? = null,
    val url: String? = null,
    val username: String? = null,
    val enableMpx: Boolean? = null
)
