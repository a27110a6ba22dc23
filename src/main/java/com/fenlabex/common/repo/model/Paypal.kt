/*
 * Holds two optional strings; both default to null, so either may be absent.
 */
package com.fenlabex.common.repo.model

data class Paypal (
    val approval_url: String? = null,
    val state: String? = null,
)
