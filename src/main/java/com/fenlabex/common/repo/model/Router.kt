/*
 * Holds a router's id, online flag, model, fenlabex_id and uuid.
 */
package com.fenlabex.common.repo.model

data class Router(
    val id: Int,
    val is_online: Boolean,
    val model: String,
    val fenlabex_id: Int,
    val uuid: String,
)
