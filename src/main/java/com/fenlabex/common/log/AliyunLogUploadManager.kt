/*
 * Uploads batches of Kv pairs to a log store through the app's own ApiService, keeping a batch in
 * AppPreferences under a caller-chosen key until the server confirms it. dealUploadLog checks that
 * key first. If a batch is already cached there, it is re-sent; otherwise the new pairs are
 * wrapped in a Log, cached and sent. Each response goes to an UploadLogResultConsumer, which
 * clears the key on success and runs the callbacks.
 */
package com.fenlabex.common.log

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.ApiService
import com.fenlabex.common.repo.model.AliyunLogUploadRequest
import com.fenlabex.common.repo.model.Kv
import com.fenlabex.common.repo.model.Log
import com.fenlabex.common.repo.resource.mapResource
import io.reactivex.rxjava3.schedulers.Schedulers

class AliyunLogUploadManager(
    private val apiService: ApiService,
    internal val appPreferences: AppPreferences,
    private val gson: Gson = Gson()
) {

    private fun checkAndUploadLogs(
        cacheLogKey: String,
        logKvList: MutableList<Kv>,
        logStore: String,
        finalUploadCb: (() -> Unit)?
    ) {
        if (appPreferences.getPrefString(cacheLogKey, "") != "") {
            try {
                // The cached batch is sent as a single Log, with the caller's callback as
                // uploadCb, so that callback runs once the server accepts this batch.
                uploadLog(
                    logStore,
                    cacheKey = cacheLogKey,
                    uploadCb = finalUploadCb,
                    listOf<Log>(Gson().fromJson(appPreferences.getPrefString(cacheLogKey, ""), Log::class.java)),
                    isUploadCacheLog = true
                ) {
                    uploadCurrentLogs(logKvList, cacheLogKey, logStore, finalUploadCb)
                }
            } catch (e: JsonSyntaxException) {
                // A corrupt cached string is only printed: nothing is sent and the key keeps its
                // value.
                e.printStackTrace()
            }
        } else {
            uploadCurrentLogs(logKvList, cacheLogKey, logStore, finalUploadCb)
        }
    }

    private fun uploadCurrentLogs(
        logKvList: MutableList<Kv>,
        cacheLogKey: String,
        logStore: String,
        finalUploadCb: (() -> Unit)?
    ) {
        // The timestamp is in seconds, for example 1700000000123 ms becomes 1700000000. The batch
        // is cached before the request, so if the request fails or the process dies, the key is
        // never cleared and the next call finds the batch cached.
        Log(logKvList.toList(), (System.currentTimeMillis() / 1000).toInt()).let {
            appPreferences.setPrefString(
                cacheLogKey, Gson().toJson(
                    it
                )
            )
            uploadLog(logStore, cacheLogKey, finalUploadCb, listOf(it))
        }
    }


    private fun uploadLog(
        logStore: String,
        cacheKey: String,
        uploadCb: (() -> Unit)?,
        logList: List<Log>,
        isUploadCacheLog: Boolean = false,
        finalUploadCb: (() -> Unit)? = null
    ) {
        AliyunLogUploadRequest(
            logList,
            logStore
        ).let {
            // Both subscribeOn and observeOn use io, so the consumer's preference writes and
            // callbacks run off the main thread.
            apiService.uploadLog(
                it
            ).mapResource(gson).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(
                    UploadLogResultConsumer(
                        manager = this,
                        cacheLogKey = cacheKey,
                        uploadCb = uploadCb,
                        isUploadCacheLog = isUploadCacheLog,
                        finalUploadCb = finalUploadCb
                    )
                )
        }
    }

    /**
     * cacheLogKey ties a batch to its cache slot, so separate log streams need separate keys.
     */
    fun dealUploadLog(
        logKvList: MutableList<Kv>,
        logStore: String,
        cacheLogKey: String,
        isUseLocalNetwork: Boolean = true,
        finalUploadCb: (() -> Unit)? = null
    ) {

        logKvList.forEach {
            it.key to it.value
        }
        if (isUseLocalNetwork) {
            checkAndUploadLogs(cacheLogKey, logKvList, logStore, finalUploadCb)
        } else {
            checkAndUploadLogs(cacheLogKey, logKvList, logStore, finalUploadCb)
        }
    }
}
