/*
 * Records one connection check's outcome: its check type, whether it succeeded, an optional
 * message and DNS, and the check time.
 */
package com.fenlabex.common.connection_check

data class CheckResult(
    val checkType: ConnectionCheckManager.CheckType,
    val success: Boolean,
    val msg: String?,
    val dns: String?,
    val checkTime: Long
)
