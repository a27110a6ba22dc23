/*
 * Holds an access key pair, security token and expiration time, all as strings.
 */
package com.fenlabex.common.repo.model

data class Credentials(
    val AccessKeyId: String,
    val AccessKeySecret: String,
    val Expiration: String,
    val SecurityToken: String
)
