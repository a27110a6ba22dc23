/*
 * Pairs a token string with an integer expiry value, exptime.
 */
package com.fenlabex.common.repo.model

data class ResetToken(
    val exptime:Int,
    val token:String
)
