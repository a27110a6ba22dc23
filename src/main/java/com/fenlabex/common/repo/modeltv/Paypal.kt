/*
 * Plain holder of two non-null strings, approval_url and state, with no base class.
 */
package com.fenlabex.common.repo.modeltv

data class Paypal(
    val approval_url: String,
    val state: String
)
