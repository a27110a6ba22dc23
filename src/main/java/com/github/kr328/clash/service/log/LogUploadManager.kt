/*
 * Uploads lists of key-value log entries to a named log store through the API service, and keeps
 * the latest unconfirmed entry as a JSON preference string so that a failed upload can be resent.
 * Each call first looks for a cached entry. If there is one, it uploads that first, and only after
 * a successful upload does it build, cache and send the current list. Every success clears the
 * cache. The final callback fires only after the current list's upload succeeds. Requests and
 * their callbacks run on the RxJava IO scheduler, so callbacks arrive off the calling thread.
 */
package com.github.kr328.clash.service.log

import com.github.kr328.clash.service.data.preferences.AppPreferences
import com.github.kr328.clash.service.repo.ApiService
import com.github.kr328.clash.service.repo.model.Kv
import com.github.kr328.clash.service.repo.model.Log
import com.github.kr328.clash.service.repo.model.LogRequest
import com.github.kr328.clash.service.repo.resource.mapResource
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.reactivex.rxjava3.schedulers.Schedulers

class LogUploadManager(
    private val apiService: ApiService,
    private val gson: Gson,
    private val appPreferences: AppPreferences
) {

    /**
     * Entry point; `logStore` is passed to the request unchanged, and `cacheLogKey` names the
     * preference that holds the unconfirmed entry between calls.
     */
    fun dealUploadLog(
        logKvList: List<Kv>,
        logStore: String,
        cacheLogKey: String,
        isUseLocalNetwork: Boolean = true,
        finalUploadCb: (() -> Unit)? = null
    ) {
        logKvList.forEach {
            val key = it.key ?: "null"
            val value = it.value ?: "null"
        }

        if (!isUseLocalNetwork) {
            checkAndUploadLogs(this, cacheLogKey, logKvList, logStore, finalUploadCb)
        } else {
            checkAndUploadLogs(this, cacheLogKey, logKvList, logStore, finalUploadCb)
        }
    }

    private fun checkAndUploadLogs(
        manager: LogUploadManager,
        cacheLogKey: String,
        list: List<Kv>,
        logStore: String,
        function: (() -> Unit)?
    ) {
        // A non-empty cached string means an earlier upload never reported success.
        if (manager.appPreferences.getPrefString(cacheLogKey, "") != "") {
            try {
                // The cached string is parsed as a single Log, and the current list is uploaded
                // only from `uploadCb`, that is, after the cached entry's upload succeeds.
                uploadLog(logStore, manager, cacheLogKey, function,
                    listOf(Gson().fromJson(manager.appPreferences.getPrefString(cacheLogKey, ""), Log::class.java)),
                    isUploadCacheLog = true,
                    uploadCb = {
                        uploadCurrentLogs(list, manager, cacheLogKey, logStore, function)
                    }
                )
            } catch (e: JsonSyntaxException) {
                // When parsing fails, nothing is uploaded and the cached string stays as it was.
                e.printStackTrace()
            }
        } else {
            uploadCurrentLogs(list, manager, cacheLogKey, logStore, function)
        }
    }

    private fun uploadCurrentLogs(
        list: List<Kv>,
        manager: LogUploadManager,
        cacheLogKey: String,
        logStore: String,
        finalUploadCb: (() -> Unit)?
    ) {
        // The timestamp is in whole seconds, so 12_345 ms gives 12.
        val log = Log(list.toList(), (System.currentTimeMillis() / 1_000).toInt())
        // The entry is cached before it is sent, so a failed or unsuccessful upload leaves it to
        // be resent by the next call.
        manager.appPreferences.setPrefString(cacheLogKey, Gson().toJson(log))

        uploadLog(logStore, manager, cacheLogKey, finalUploadCb,
            listOf(log))
    }

    private fun uploadLog(
        logStore: String,
        manager: LogUploadManager,
        cacheLogKey: String,
        finalUploadCb: (() -> Unit)?,
        list: List<Log>,
        isUploadCacheLog: Boolean = false,
        uploadCb: (() -> Unit)? = null
    ) {

        val request = LogRequest(list,logStore)

        manager.apiService.uploadLog(request).mapResource(manager.gson)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                // A response without `success` leaves the cache untouched and stops the chain, so
                // no further callbacks run.
                if (!it.success) return@subscribe
                manager.appPreferences.setPrefString(cacheLogKey, "")
                uploadCb?.invoke()
                // The cached entry's upload skips the final callback because its `uploadCb` starts
                // the current upload, and that upload fires it.
                if (!isUploadCacheLog) finalUploadCb?.invoke()
            }, {
                // print failure log
                it.printStackTrace()
            })
    }
}
