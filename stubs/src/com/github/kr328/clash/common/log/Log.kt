/*
 * Stand-in for the clash client's common module (com.github.kr328.clash.common, not served here):
 * its logger, writing to android.util.Log under one tag.
 */
package com.github.kr328.clash.common.log

object Log {
    private const val TAG = "ClashForAndroid"

    fun d(message: String, throwable: Throwable? = null) {
        android.util.Log.d(TAG, message, throwable)
    }

    fun w(message: String, throwable: Throwable? = null) {
        android.util.Log.w(TAG, message, throwable)
    }
}
