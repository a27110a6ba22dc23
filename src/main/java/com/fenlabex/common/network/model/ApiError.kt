/*
 * Error payload mapped by Gson: code, status and error text from matching JSON keys, plus an
 * optional errors list.
 */
package com.fenlabex.common.network.model

import com.google.gson.annotations.SerializedName

data class ApiError (
    @SerializedName("code")
    val code : Int,

    @SerializedName("status")
    val status : String,

    @SerializedName("error")
    val error : String,

    @SerializedName("errors")
    val errors : List<String>? = null
)
