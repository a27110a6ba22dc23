/*
 * Carries an Alipay app order's info string, credential and paid flag.
 */
package com.fenlabex.common.repo.model

data class AlipayApp(
    val credential: Credential,
    val order_info: String,
    val paid: Boolean
)
