/*
 * Carries a network check reply: an integer code, an optional message, and an untyped result that
 * defaults to null.
 */
package com.fenlabex.common.connection_check

data class CheckNetInfo(
    val code: Int,
    val message: String?,
    val result: Any? = null
)
