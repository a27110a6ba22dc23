/*
 * Property names are already snake_case, so no SerializedName mapping is needed.
 */
package com.fenlabex.common.repo.model

data class InviteAcceleratePayload(
    val device: String,
    val device_id: String,
    val channel: String,
    val app_version: String,
    val package_name: String,
    val acceleration_status: Int,
    val acceleration_message: String? = null
)
