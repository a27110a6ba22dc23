/*
 * Error body of a failed API call, mapped by Gson.
 */
package com.github.kr328.clash.service.network.model

import com.google.gson.annotations.SerializedName

data class ApiError(
    @SerializedName("code")
    val code: Int,

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("error")
    val error: String? = null,

    @SerializedName("errors")
    val errors: List<String>? = null
)
