/*
 * Collects one accelerated connection's metrics into a single shared request object and uploads it
 * once per session. startCollectConnectionInfo arms collection, notes the start time and resets
 * the fields. The check setters then fill in DNS and HTTP results. buildAndUploadConnectionInfo
 * disarms collection, adds server, duration and bandwidth on the main-thread coroutine scope, then
 * posts the record on the RxJava IO scheduler. Failed posts are kept as JSON in preferences, and
 * checkAndUploadCacheConnectionInfo retries them later.
 */
package com.fenlabex.proxy.log

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.network.model.ApiResult
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.ApiService
import com.fenlabex.common.repo.model.SendConnectionInfoRequest
import com.fenlabex.common.repo.resource.Resource
import com.fenlabex.common.repo.resource.mapResource
import com.fenlabex.proxy.clash.util.withClash
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * 加速链接信息管理类
 */
class ConnectionInfoManager constructor(
    private val apiService: ApiService,
    private val appPreferences: AppPreferences,
    private val appCache: AppCache,
    private val gson: Gson = Gson(),
) : CoroutineScope by CoroutineScope(Dispatchers.Main) {
    /**
     * Set by start and cleared by buildAndUpload, so each start produces at most one upload and a
     * repeated start does nothing.
     */
    private var isEnableSummitConnection = false
    /**
     * Only buildConnectionInfo sets this, and nothing clears it, so cached retries are skipped
     * until a build has run in this instance.
     */
    private var isShouldUpload = false
    private var startTime: Long = 0
    var connectionInfo = SendConnectionInfoRequest()
    var currentServerName = ""


    private suspend fun buildConnectionInfo() {
        // If the name has no entry, the server fields keep their reset values, such as server_id
        // 0.
        val serverItem = appCache.serverNameAndInfoMap[currentServerName]
        connectionInfo.apply {
            user_ip = appCache.localIp
            serverItem?.run {
                // A null serverId is sent as -1.
                server_id = serverId ?: -1
                server_ip = serverIp
                proto = serverProto
            }
            // Whole seconds since start, so 125,400 ms gives 125.
            total_duration = (System.currentTimeMillis() - startTime) / 1000
            // 当前最大下载速度换算为带宽
            bandwidth = withClash {
                val currentMaxDownload = queryCurrentMaxDownloading()
                Timber.d("currentMaxDownloading:$currentMaxDownload")
                // Integer division truncates before scaling, so 2,560 becomes 2 and then 16.
                currentMaxDownload.div(1024) * 8

            }
        }
        isShouldUpload = true
        Timber.d("connectionInfo:$connectionInfo")
    }


    private fun resetConnectionInfo() {
        Timber.d("resetConnectionInfo")
        connectionInfo.apply {
            user_ip = ""
            server_id = 0
            server_ip = ""
            proto = ""
            total_duration = 0L
            http_success = false
            http_duration = 0L
            icmp_delay = -1
            icmp_loss = -1f
            bandwidth = 0L
            dns_success = false
            dns_duration = -1L
        }
    }

    @SuppressLint("CheckResult")
    private fun uploadConnectionInfo(connectionInfo: SendConnectionInfoRequest) {
        if (isShouldUpload.not()) {
            Timber.d("not uploadConnectionInfo")
            return
        }
        Timber.d("uploadConnectionInfo")
        // The subscription is not stored, so an upload in flight cannot be cancelled.
        apiService.sendConnectionInfo(connectionInfo).mapResource(gson)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : Consumer<Resource<ApiResult>> {
                override fun accept(httpResult: Resource<ApiResult>) {
                    if (httpResult.success) {
                        Timber.d("upload succeed")
                        // 上传成功后需要将缓存的数据清空
                        appPreferences.keyConnectionInfo = ""
                    } else {
                        Timber.d("upload failed")
                        // 上传失败需要将数据缓存
                        Timber.d("----> save KEY_CONNECTION_INFO")
                        // The cache holds a single record, so each failure overwrites any earlier
                        // unsent one.
                        appPreferences.keyConnectionInfo = Gson().toJson(connectionInfo)
                    }
                }
            }, Consumer<Throwable> { Timber.e(it) })
    }

    fun buildAndUploadConnectionInfo() {
        if (isEnableSummitConnection.not()) return
        Timber.d("buildAndUploadConnectionInfo")
        // This is cleared before launching, so a second call made before the coroutine runs
        // returns early.
        isEnableSummitConnection = false
        // Building runs on Main and suspends inside withClash. The upload starts only after the
        // bandwidth has been read.
        launch(start = CoroutineStart.UNDISPATCHED) {
            val info = connectionInfo
            buildConnectionInfo()
            uploadConnectionInfo(info)
        }
    }

    fun checkAndUploadCacheConnectionInfo() {
        val connectionInfo = appPreferences.keyConnectionInfo
        if (connectionInfo.isNotEmpty()) {
            // Malformed JSON becomes null and is skipped, and the stored string is left unchanged.
            runCatching {
                gson.fromJson(connectionInfo, SendConnectionInfoRequest::class.java)
            }.getOrNull()?.let {
                Timber.d("connection info ---> cache upload")
                uploadConnectionInfo(it)
            }
        } else {
            Timber.d("connection info ---> no cache need upload")
        }
    }

    /**
     * Collection state is not checked here. Values set before startCollectConnectionInfo are wiped
     * by its reset.
     */
    fun setDnsCheckInfo(dnsSuccess: Boolean, dnsDuration: Long) {
        Timber.d("setDnsCheckInfo")
        connectionInfo.apply {
            this.dns_success = dnsSuccess
            this.dns_duration = dnsDuration
        }
    }

    fun setHttpCheckInfo(httpSuccess: Boolean, httpDuration: Long) {
        Timber.d("setHttpCheckInfo")
        connectionInfo.apply {
            this.http_success = httpSuccess
            this.http_duration = httpDuration
        }
    }

    // 开始搜集连接信息
    fun startCollectConnectionInfo() {
        // 如果正在收集的话就不重复请求
        if (isEnableSummitConnection) return
        Timber.d("startCollectConnectionInfo")
        isEnableSummitConnection = true
        startTime = System.currentTimeMillis()
        connectionInfo = SendConnectionInfoRequest()
        // Resetting after the timestamp clears the last session's data, including check results
        // from the setters.
        resetConnectionInfo()
    }
}
