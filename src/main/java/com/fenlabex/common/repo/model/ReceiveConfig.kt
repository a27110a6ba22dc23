/*
 * Pairs back_url and rights_no with a list of integer durations.
 */
package com.fenlabex.common.repo.model

data class ReceiveConfig(
    val back_url: String,
    val duration: List<Int>,
    val rights_no: String
)
