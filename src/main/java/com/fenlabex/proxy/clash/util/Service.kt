/*
 * Unbinds the connection and ignores any exception that unbindService throws.
 */
package com.fenlabex.proxy.clash.util

import android.content.Context
import android.content.ServiceConnection

fun Context.unbindServiceSilent(connection: ServiceConnection) {
    try {
        unbindService(connection)
    }
    catch (_: Exception) {
    }
}
