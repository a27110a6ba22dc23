/*
 * Holds optional path and Headers settings, and either may be null.
 */
package com.fenlabex.common.repo.model

data class WsOpts(
    val path: String?,
    val headers: Headers?
)
