/*
 * Hands the app GUID to the Kochava tracker singleton and resolves deep links through it, passing
 * each resolved destination back to the caller.
 */
package com.fenlabex.lib_statistics

import android.content.Context
import com.kochava.tracker.Tracker
import timber.log.Timber

class KochavaDeepLinkTracker {

    fun initialize(context: Context) {
        Tracker.getInstance().startWithAppGuid(
            context,
            KOCHAVA_ANDROID_APP_GUID
        )
    }

    fun processDeeplink(deeplink: String, callback: (String?) -> Unit) {
        // Waits up to 15 seconds; the log records only whether a destination came back, never its
        // value.
        Tracker.getInstance().processDeeplink(deeplink, DEEPLINK_TIMEOUT_SECONDS) { data ->
            val destination = data.destination
            Timber.tag(TAG).d("Kochava deeplink processed, hasDestination=${destination.isNotBlank()}")
            callback(destination)
        }
    }

    private companion object {
        const val TAG = "InvitationDeepLink"
        const val DEEPLINK_TIMEOUT_SECONDS = 15.0
    }
}
