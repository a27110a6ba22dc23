/*
 * Points the shared STS-based uploader at the location tracking log store, overriding only the
 * store name and keeping the parent's own project and endpoint.
 */
package com.fenlabex.common.log

import android.content.Context
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.SystemRepository
import kotlinx.coroutines.CoroutineScope

class LocationLogStsUploadManager constructor(
    systemRepository: SystemRepository,
    appPreferences: AppPreferences,
    appCache: AppCache,
    context: Context,
    mainScope: CoroutineScope
) : AliyunLogStsUploadManager(systemRepository, appPreferences, appCache, context, mainScope) {

    companion object {
        const val TAG = "LocationLogStsUploadManager"
    }

    override fun getLogStore() = "location_tracking"

}
