/*
 * Configures the shared STS-based log uploader for connection logs. It uses the same project and
 * endpoint as the connection-check uploader but writes to a separate log store.
 */
package com.fenlabex.common.log

import android.content.Context
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.SystemRepository
import kotlinx.coroutines.CoroutineScope

class ConnectionLogStsUploadManager constructor(
    systemRepository: SystemRepository,
    appPreferences: AppPreferences,
    appCache: AppCache,
    context: Context,
    mainScope: CoroutineScope
) : AliyunLogStsUploadManager(systemRepository, appPreferences, appCache, context, mainScope) {

    override fun getProjectName() = "sample-log-project"

    override fun getLogStore() = "client_connect_log"

    override fun getEndpoint() = "https://ap-northeast-1.log.aliyuncs.com"


}
