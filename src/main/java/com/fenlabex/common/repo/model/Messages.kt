/*
 * Groups display text for connect, disconnect, phone binding and registration prompts, and
 * unavailable servers.
 */
package com.fenlabex.common.repo.model

data class Messages(
        val connected_msg: String,
        val disconnect_msg: String,
        val mobile_binding_promote_msg: String,
        val mobile_register_promote_msg: String,
        val server_unavaliable_msg: String
)
