/*
 * Holds version, encrypted, pub_key, sign, t and langue as plain values.
 */
package com.fenlabex.common.repo.modeltv

data class SendPhoneCodeTvRequestEnc (
    val version:Int,
    val encrypted: String,
    val pub_key:String,
    val sign:String,
    val t:Int,
    val langue: String
    )
