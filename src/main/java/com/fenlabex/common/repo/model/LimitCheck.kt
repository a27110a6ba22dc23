/*
 * Plain data holder describing one named limit check against a url.
 */
package com.fenlabex.common.repo.model

data class LimitCheck(
    val compare: String,
    val message_path: String,
    val name: String,
    val url: String,
    val value_path: String
)
