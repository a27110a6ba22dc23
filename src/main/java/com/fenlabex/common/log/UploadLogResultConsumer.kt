/*
 * Handles the result of one log upload from AliyunLogUploadManager. On success it empties the
 * cache key so the batch is not sent again, runs uploadCb, and runs finalUploadCb only for a
 * fresh, non-cached batch. A null or failed result leaves the cache untouched and runs nothing.
 */
package com.fenlabex.common.log

import com.fenlabex.common.network.model.ApiResult
import com.fenlabex.common.repo.resource.Resource
import io.reactivex.rxjava3.functions.Consumer

internal class UploadLogResultConsumer(
    private val manager: AliyunLogUploadManager,
    private val cacheLogKey: String,
    private val uploadCb: (() -> Unit)?,
    private val isUploadCacheLog: Boolean,
    private val finalUploadCb: (() -> Unit)?
) :
    Consumer<Resource<ApiResult>> {
    override fun accept(t: Resource<ApiResult>) {
        t?.let { it ->
            if (it.success) {
                manager.appPreferences.setPrefString(cacheLogKey, "")
                uploadCb?.invoke()
                if (!isUploadCacheLog) {
                    finalUploadCb?.invoke()
                }
            }
        }
    }
}
