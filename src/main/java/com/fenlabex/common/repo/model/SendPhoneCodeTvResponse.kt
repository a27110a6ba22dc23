/*
 * Holds an encrypted string together with its sign and an integer t.
 */
package com.fenlabex.common.repo.model

data class SendPhoneCodeTvResponse(
    val encrypted: String,
    val sign: String,
    val t: Int
)
