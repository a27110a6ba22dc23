/*
 * Token holding the access_token string, its token_type and an integer exp.
 */
package com.fenlabex.common.repo.model

data class Token(
    val access_token: String,
    val exp: Int,
    val token_type: String
)
