/*
 * Holds a cipher name string as a compile-time constant for shared use.
 */
package com.fenlabex.common.repo.model

object Cipher {
    const val CHACHA20_IETF_POLY1305 = "chacha20-ietf-poly1305"
}
