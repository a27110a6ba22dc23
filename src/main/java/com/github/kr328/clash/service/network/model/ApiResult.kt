/*
 * Reply envelope of the API; code 0 is success.
 */
package com.github.kr328.clash.service.network.model

import com.google.gson.annotations.SerializedName

open class ApiResult(
    @SerializedName("code")
    val code: Int = 20000,

    @SerializedName("errors")
    val errors: List<String>? = null,

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("error")
    val error: String? = null
)
