/*
 * Carries an OpenVPN configuration text together with an optional username, which may be null.
 */
package com.fenlabex.common.repo.model

data class OpenvpnConf(
    val Config: String,
    val Username: String?
)
