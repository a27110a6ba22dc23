/*
 * Gson-mapped acceleration result fields, read from snake_case JSON keys.
 */
package com.fenlabex.common.repo.model

import com.google.gson.annotations.SerializedName

data class InviteAccelerateData(
    @SerializedName("accelerate_status") val accelerateStatus: Boolean = false,
    @SerializedName("accelerate_message") val accelerateMessage: String? = null,
    @SerializedName("accelerate_hours") val accelerateHours: String? = null
)
