/*
 * Open base for API replies mapped by Gson; Room's @Ignore keeps errors and status out of stored
 * entities, and code starts at 20000.
 */
package com.fenlabex.common.network.model

import androidx.room.Ignore

import com.google.gson.annotations.SerializedName

open class ApiResult(
    @SerializedName("code")
    var code : Int = 20000,

    @Ignore
    @SerializedName("errors")
    val errors : List<String>? = null,

    @Ignore
    @SerializedName("status")
    val status : String? = null,

    @SerializedName("error")
    var error : String? = null
)
