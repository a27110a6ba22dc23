/*
 * Immutable value holding a credential, a paid flag and two URL strings.
 */
package com.fenlabex.common.repo.modeltv

data class AlipayQr(
    val credential: Credential,
    val paid: Boolean,
    val qr_url: String,
    val url: String
)
