/*
 * Groups face-verification calls for consent, setup with an activity or context, and request
 * handling; startService takes a callback typed to receive a string map.
 */
package com.fenlabex.lib_statistics

import android.app.Activity
import android.content.Context

class FaceVerifyManager {

    fun markUserAgreedPrivacyPolicy(context: Context) {
    }

    fun initSDK(activity: Activity) {
    }

    fun setup(context: Context) {
    }

    fun dealRequestInfo(requestInfo: Map<String, Any>) {
    }

    fun startService(requestInfo: Map<String, Any>, callback: (map: Map<String, String>) -> Unit) {
    }
}
