/*
 * Network facts of this device.
 */
package com.fenlabex.common.utils

import android.content.Context

object NetworkUtils {
    /** The MAC address of the interface that carries the device's IP, "" when there is none. */
    fun getMacAddressFromIp(context: Context): String = getMacInfo()
}
