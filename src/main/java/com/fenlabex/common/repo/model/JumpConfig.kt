/*
 * Pairs a jump_type code with its jump_url target string.
 */
package com.fenlabex.common.repo.model

data class JumpConfig(
    val jump_type: Int,
    val jump_url: String
)
