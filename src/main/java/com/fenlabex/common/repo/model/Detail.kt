/*
 * Pairs an icon URL with its info text; both are required strings.
 */
package com.fenlabex.common.repo.model

data class Detail(
    val icon_url: String,
    val info: String
)
