/*
 * Stand-in for the clash client's common module (com.github.kr328.clash.common, not served here):
 * adds the mutability flag that PendingIntent needs from Android 6 on (FLAG_IMMUTABLE unless the
 * caller asks for a mutable one, which exists from Android 12).
 */
package com.github.kr328.clash.common.compat

import android.app.PendingIntent
import android.os.Build

fun pendingIntentFlags(flags: Int, mutable: Boolean = false): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (mutable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            flags or PendingIntent.FLAG_MUTABLE
        else
            flags or PendingIntent.FLAG_IMMUTABLE
    } else {
        flags
    }
}
