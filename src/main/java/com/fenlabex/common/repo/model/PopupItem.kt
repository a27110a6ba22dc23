/*
 * Popup record bundling jump and receive configs with display fields.
 */
package com.fenlabex.common.repo.model

data class PopupItem(
    val id: Int,
    val jump_config: JumpConfig,
    var pop_number: Int,
    val pop_type: Int,
    val popup_name: String,
    val popup_no: String,
    val popup_url: String,
    val offline_time: Long,
    val receive_config: ReceiveConfig
)
