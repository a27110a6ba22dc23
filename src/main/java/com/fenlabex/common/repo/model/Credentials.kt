/*
 * Holds an access key pair, security token and expiration time, all as strings.
 */
package com.fenlabex.common.repo.model

import com.google.gson.annotations.SerializedName

data class Credentials(
    @SerializedName("AccessKeyId") val accessKeyId: String,
    @SerializedName("AccessKeySecret") val accessKeySecret: String,
    @SerializedName("Expiration") val expiration: String,
    @SerializedName("SecurityToken") val securityToken: String
)
