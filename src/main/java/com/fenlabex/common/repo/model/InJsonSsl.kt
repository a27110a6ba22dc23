/*
 * TLS settings: an SNI name that may be null, and a verify flag.
 */
package com.fenlabex.common.repo.model

data class InJsonSsl(
    val sni: String?,
    val verify: Boolean
)
