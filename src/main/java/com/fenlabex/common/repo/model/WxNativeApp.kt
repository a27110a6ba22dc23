/*
 * What WeChat Pay needs to open the native app payment for a charge.
 */
package com.fenlabex.common.repo.model

data class WxNativeApp(
    val appid: String?,
    val partnerid: String?,
    val prepayid: String?,
    val `package`: String?,
    val noncestr: String?,
    val timestamp: String?,
    val sign: String?
)
