/*
 * Configures the shared STS-based log uploader for connection-check logs by fixing its project,
 * log store and regional endpoint; ConnectionCheckLogManager sends its finished logs through it.
 */
package com.fenlabex.common.log

import android.content.Context
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.SystemRepository
import kotlinx.coroutines.CoroutineScope

class ConnectionCheckLogStsUploadManager constructor(
    systemRepository: SystemRepository,
    appPreferences: AppPreferences,
    appCache: AppCache,
    context: Context,
    mainScope: CoroutineScope
) : AliyunLogStsUploadManager(systemRepository, appPreferences, appCache, context, mainScope) {

    override fun getProjectName() = "sample-log-project"

    /**
     * Same store name as ConnectionCheckLogManager.CLIENT_CONNECT_CHECK_LOG_STORE.
     */
    override fun getLogStore() = "client_connect_check_log"

    override fun getEndpoint() = "https://ap-northeast-1.log.aliyuncs.com"

}
