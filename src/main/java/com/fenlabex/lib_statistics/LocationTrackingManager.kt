package com.fenlabex.lib_statistics

import android.content.Context
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.log.BaseLogManager
import com.fenlabex.common.log.LocationLogStsUploadManager
import com.fenlabex.common.preferences.AppPreferences

/** Location tracking log; its records go through [logUploadManager] like the analytics log's. */
class LocationTrackingManager(
    context: Context,
    appPreferences: AppPreferences,
    appCache: AppCache,
    val logUploadManager: LocationLogStsUploadManager
) : BaseLogManager(context, appPreferences, appCache)
