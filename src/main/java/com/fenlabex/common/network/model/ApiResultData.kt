package com.fenlabex.common.network.model

import androidx.room.Ignore

import com.google.gson.annotations.SerializedName

/** API response with data object **/
data class ApiResultData <T>(
    @SerializedName("code")
    val code : Int,

    @Ignore
    @SerializedName("data")
    val data : T,

    @Ignore
    @SerializedName("errors")
    val errors : List<String>?,

    @Ignore
    @SerializedName("status")
    val status : String?,

    @SerializedName("error")
    val error : String?
)
