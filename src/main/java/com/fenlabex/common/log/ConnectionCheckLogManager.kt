/*
 * Collects connection-check results as key/value fields per connection id and uploads them once
 * per connection through the check-log uploader. Setting connectionId seeds a fresh field list for
 * that id. The set* methods then write into whichever id is current, and upload removes that list
 * and sends it as a map. markCompleted triggers the upload only after both
 * onConnectionCheckCompleted and onConnectionLogUploadCompleted have been reported for the same
 * id, in either order, with the two completion sets guarded by uploadStateLock.
 */
package com.fenlabex.common.log

import android.content.Context
import com.fenlabex.common.AppCommonConfig
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.preferences.AppPreferences
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import timber.log.Timber

class ConnectionCheckLogManager constructor(
    context: Context,
    appPreferences: AppPreferences,
    appCache: AppCache,
    private val logUploadManager: ConnectionCheckLogStsUploadManager
) : BaseLogManager(context, appPreferences, appCache) {

    companion object {
        private const val TAG = "ConnectionCheckLogManager"

        /**
         * Matches the log store name returned by ConnectionCheckLogStsUploadManager.
         */
        const val CLIENT_CONNECT_CHECK_LOG_STORE = "client_connect_check_log"
    }

    /**
     * Set only after logUploadManager.init reports success; until then every upload goes through
     * init first.
     */
    private var isUploaderInitialized = false
    /**
     * Numbers each submitted upload, counting up from 1, so log lines from overlapping uploads can
     * be told apart.
     */
    private val uploadAttemptSequence = AtomicLong()
    private val uploadStateLock = Any()
    /**
     * Hold ids whose check, or whose connection log upload, has completed while the partner event
     * has not arrived yet; an id leaves both sets as soon as it is in both.
     */
    private val completedConnectionCheckIds = mutableSetOf<String>()
    private val completedConnectionLogUploadIds = mutableSetOf<String>()

    var connectionId: String = ""
        set(value) {
            // The field is assigned even when blank, so later set* calls see the blank id and are
            // rejected.
            field = value
            if (value.isBlank()) {
                Timber.tag(TAG).e("Cannot initialize connection check log without connectionId")
                return
            }
            // Replaces any list already stored for this id with a fresh copy of the common fields,
            // so setting the same id again discards the fields written so far.
            getLogKvListMap()[value] = initCommonKvList().toMutableList()
            updateKv(value, "connectionId", value)
        }

    fun onConnectionCheckCompleted(connectionId: String) {
        markCompleted(connectionId, completedConnectionCheckIds, "connection check")
    }

    fun onConnectionLogUploadCompleted(connectionId: String) {
        markCompleted(connectionId, completedConnectionLogUploadIds, "connection log upload")
    }

    // The log is uploaded once both the check and the connection log upload have completed.
    private fun markCompleted(
        completedConnectionId: String,
        completedIds: MutableSet<String>,
        completedEvent: String
    ) {
        if (completedConnectionId.isBlank()) {
            Timber.tag(TAG).e("Cannot mark $completedEvent complete without connectionId")
            return
        }

        val readyToUpload: Boolean
        // Example: the check completes for "a", so the sets hold {a} and {} and nothing is ready;
        // the log upload then completes for "a", both sets hold "a", it is removed from both and
        // readyToUpload is true. Repeating one event only re-adds the id to a set, so that event
        // alone never triggers an upload.
        synchronized(uploadStateLock) {
            completedIds.add(completedConnectionId)
            readyToUpload = completedConnectionCheckIds.contains(completedConnectionId) &&
                    completedConnectionLogUploadIds.contains(completedConnectionId)
            if (readyToUpload) {
                completedConnectionCheckIds.remove(completedConnectionId)
                completedConnectionLogUploadIds.remove(completedConnectionId)
            }
        }

        Timber.tag(TAG).d(
            "$completedEvent completed: connectionId=$completedConnectionId, readyToUpload=$readyToUpload"
        )
        // upload runs outside the lock, so the lock covers only the set bookkeeping.
        if (readyToUpload) {
            upload(completedConnectionId)
        }
    }

    private fun Boolean.toIntString(): String = if (this) "1" else "0"

    private fun updateCheckLogKv(key: String, value: String) {
        // Reads connectionId once, so the blank check and the write use the same value even if the
        // property is reassigned in between.
        val targetConnectionId = connectionId
        if (targetConnectionId.isBlank()) {
            Timber.tag(TAG).e("Cannot update connection check field $key without connectionId")
            return
        }
        updateKv(targetConnectionId, key, value)
    }

    fun setCheckToProxy(success: Boolean, msg: String?, checkTime: Long) {
        updateCheckLogKv("checkToProxy", success.toIntString())
        // A null message writes no field, while the result flag and the time are always written.
        msg?.let { updateCheckLogKv("checkToProxyMsg", it) }
        updateCheckLogKv("checkToProxyTime", checkTime.toString())
    }

    fun setCheckVpnInfo(checkVpn: Boolean, msg: String?, dns: String?, checkTime: Long) {
        updateCheckLogKv("checkVpn", checkVpn.toIntString())
        msg?.let { updateCheckLogKv("checkVpnMsg", it) }
        dns?.let { updateCheckLogKv("checkUrlDns", it) }
        updateCheckLogKv("checkVpnTime", checkTime.toString())
    }

    fun upload(connectionIdToUpload: String = connectionId) {
        if (connectionIdToUpload.isBlank()) {
            Timber.tag(TAG).e("Cannot upload connection check log without connectionId")
            return
        }

        buildCommonLog(connectionIdToUpload)
        // Removing the list means each id is uploaded at most once; a second call for the same id
        // hits the missing-log branch. associate keeps the last value for a repeated key.
        val logToUpload = getLogKvListMap().remove(connectionIdToUpload)?.associate {
            it.key to it.value
        }
        if (logToUpload == null) {
            Timber.tag(TAG).e("Connection check log is missing for connectionId=$connectionIdToUpload")
            return
        }

        Timber.tag(TAG).d(
            "Connection check log ready: fieldCount=${logToUpload.size}, uploaderInitialized=$isUploaderInitialized"
        )
        // The flag is checked after removal, so with uploads disabled the collected fields are
        // discarded rather than kept.
        if (!AppCommonConfig.isNeedUploadConnectionLog()) {
            Timber.tag(TAG).d("Connection check log upload disabled by configuration")
            return
        }

        if (isUploaderInitialized) {
            uploadConnectionCheckLog(logToUpload, connectionIdToUpload)
        } else {
            // On init failure the captured log is neither sent nor put back, and the flag stays
            // false, so the next upload tries init again.
            logUploadManager.init { isSuccess ->
                if (isSuccess) {
                    isUploaderInitialized = true
                    uploadConnectionCheckLog(logToUpload, connectionIdToUpload)
                } else {
                    Timber.tag(TAG).e("Connection check log STS uploader initialization failed")
                }
            }
        }
    }

    private fun uploadConnectionCheckLog(log: Map<String, String>, uploadConnectionId: String) {
        val attemptId = uploadAttemptSequence.incrementAndGet()
        // Counts uploadSuccess calls for this one attempt, so repeated success callbacks show up
        // in the logs.
        val successCallbackCount = AtomicInteger()
        Timber.tag(TAG).d(
            "Submitting connection check log: attempt=$attemptId, connectionId=$uploadConnectionId, fieldCount=${log.size}"
        )
        logUploadManager.uploadLog(log, object : AliyunLogStsUploadManager.UploadCallBack {
            override fun uploadStart() {
                Timber.tag(TAG).d(
                    "Connection check log upload started: attempt=$attemptId, connectionId=$uploadConnectionId"
                )
            }

            override fun uploadProgress(progress: Int) {
            }

            override fun uploadSuccess() {
                val callbackCount = successCallbackCount.incrementAndGet()
                Timber.tag(TAG).d(
                    "Connection check log upload success: attempt=$attemptId, callbackCount=$callbackCount, connectionId=$uploadConnectionId"
                )
            }

            override fun uploadFail(code: Int) {
                Timber.tag(TAG).e(
                    "Connection check log upload failed: attempt=$attemptId, connectionId=$uploadConnectionId, code=$code"
                )
            }
        })
    }


}
