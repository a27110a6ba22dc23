/*
 * Plain holder of two strings; backticks let a field be named object, a Kotlin keyword.
 */
package com.fenlabex.common.repo.modeltv

data class Credential(
    val alipay_qr: String,
    val `object`: String
)
