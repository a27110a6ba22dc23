/*
 * Kochava app GUID, handed to the tracker by KochavaDeepLinkTracker.initialize.
 */
package com.fenlabex.lib_statistics

const val KOCHAVA_ANDROID_APP_GUID = "KOCHAVA_APP_GUID_PLACEHOLDER"
