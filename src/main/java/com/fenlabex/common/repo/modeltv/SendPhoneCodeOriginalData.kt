/*
 * Immutable holder of device, mac, action, phone and cc strings.
 */
package com.fenlabex.common.repo.modeltv

data class SendPhoneCodeOriginalData (
    val device: String,
    val mac: String,
    val action: String,
    val phone: String,
    val cc:String
    )
