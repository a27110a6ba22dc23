/*
 * Describes one device, with its active time as an Int and the remaining fields as strings.
 */
package com.fenlabex.common.repo.model

data class Device(
    val active_at: Int,
    val app_version: String,
    val device: String,
    val model: String,
    val package_name: String,
    val session: String,
    val mac: String
)
