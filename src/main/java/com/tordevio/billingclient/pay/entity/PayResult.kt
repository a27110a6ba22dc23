/*
 * Pairs a payment's original JSON string with its signature string.
 */
package com.tordevio.billingclient.pay.entity

data class PayResult(
    val originalJson: String,
    val signature: String,
)
