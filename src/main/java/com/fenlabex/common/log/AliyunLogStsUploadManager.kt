/*
 * Sends key/value events to an Aliyun Log Service store through the SLS Android producer,
 * authenticating with temporary STS credentials. init first looks at the credentials cached in
 * AppPreferences; if their expiration is still in the future, it builds the client at once.
 * Otherwise it fetches new credentials from SystemRepository on the io scheduler and builds the
 * client on the main thread. uploadLog turns a map into one producer Log, and if no client exists
 * yet it polls on mainScope before giving up. Progress is reported through the single shared
 * uploadCallBack, which the producer's result callback also reads.
 */
package com.fenlabex.common.log

import android.annotation.SuppressLint
import android.content.Context
import com.aliyun.sls.android.producer.Log
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import com.aliyun.sls.android.producer.LogProducerResult
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.SystemRepository
import com.fenlabex.common.repo.model.Credentials
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

open class AliyunLogStsUploadManager(
    val systemRepository: SystemRepository,
    val appPreferences: AppPreferences,
    val appCache: AppCache,
    val context: Context,
    val mainScope: CoroutineScope
) {
    /**
     * Codes this class passes to UploadCallBack.uploadFail itself; the producer callback passes
     * its raw integer result code through the same parameter.
     */
    object UploadFailedCode {
        const val DEFAULT = 0
        const val GET_STS_FAILED = 1
    }

    /**
     * Open so a subclass can target another endpoint, project or store; they are read only in
     * initClient, so a change affects the next client built.
     */
    open fun getEndpoint() = "https://cn-hongkong.log.aliyuncs.com"
    open fun getProjectName() = "fenlabex-client-event"
    open fun getLogStore() = "analytics_tracking"
    /**
     * Overwritten by every uploadLog call, so an asynchronous producer result goes to whichever
     * callback was set most recently, not necessarily the caller whose log it was.
     */
    var uploadCallBack: UploadCallBack? = null
    /**
     * Set true only after a successful fetch; once true, initSts returns immediately, without
     * re-checking expiration and without invoking its callback.
     */
    var isGetSts = false
    var client: LogProducerClient? = null
    /**
     * Both counters start at 1 through incrementAndGet and are used only to tag log lines;
     * latestUploadInvocationId is volatile so the producer callback, on whatever thread it runs,
     * sees the latest value.
     */
    private val uploadInvocationSequence = AtomicLong()
    private val producerCallbackSequence = AtomicLong()

    @Volatile
    private var latestUploadInvocationId = 0L

    companion object {
        const val TAG = "AliyunLogStsUploadManager"
    }

    fun init(callback: ((Boolean) -> Unit)? = null) {
        initSts(callback)
    }

    @SuppressLint("CheckResult")
    private fun initSts(callback: ((Boolean) -> Unit)? = null) {
        if (isGetSts) {
            callback?.invoke(true)
            return
        }
        try {
            appPreferences.credentialsSts?.also { credentialsSts ->
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
                sdf.timeZone = TimeZone.getTimeZone("GMT")
                val expirationDate = sdf.parse(credentialsSts.expiration)
                // Compared with the device clock in milliseconds, with no margin: credentials that
                // expire even 1 ms from now are reused.
                if (expirationDate.time > System.currentTimeMillis()) {
                    Timber.d("initSts: 未过期 ${expirationDate.time}")
                    initClient(credentialsSts)
                    callback?.invoke(true)
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        isGetSts = false
        // The request runs on io and results are delivered on the main thread, so initClient and
        // the callback run there; the returned Disposable is discarded, hence the CheckResult
        // suppression.
        systemRepository
            .getSts("log_access")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    isGetSts = true
                    Timber.d("getSts: 成功")
                    it.body()?.run {
                        // The new credentials are persisted before the client is built, so a later
                        // initSts can reuse them until they expire instead of fetching again.
                        appPreferences.credentialsSts = it.body()?.credentials
                        initClient(it.body()!!.credentials)
                        callback?.invoke(true)
                    }
                } else {
                    isGetSts = false
                    callback?.invoke(false)
                    Timber.d("getSts: 失败")
                }
            }, {
                Timber.d("getSts: 失败 1")
                isGetSts = false
                callback?.invoke(false)
                it.printStackTrace()
            })
    }

    /**
     * Copies each map entry into one Log as a content field, for example
     * {"event":"open","page":"home"} becomes one log with two fields. uploadStart fires even when
     * client is null, in which case nothing is queued. The outcome arrives later through the
     * callback given to LogProducerClient in initClient, not from this call.
     */
    private fun startUpload(
        client: LogProducerClient?,
        map: Map<String, String>,
        uploadInvocationId: Long,
    ) {
        Timber.tag(TAG).d(
            "addLog: uploader=${javaClass.simpleName}, uploadInvocationId=${uploadInvocationId}, fieldCount=${map.size}, clientAvailable=${client != null}"
        )
        uploadCallBack?.uploadStart()
        val logItem = Log()
        for ((key, value) in map) {
            logItem.putContent(key, value)
        }
        client?.addLog(logItem)
        Timber.tag(TAG).d(
            "addLog submitted: uploader=${javaClass.simpleName}, uploadInvocationId=${uploadInvocationId}"
        )
    }

    /**
     * Each call builds a new client and replaces the previous reference; the config binds it to
     * the endpoint, project and store values.
     */
    fun initClient(credentials: Credentials) {
        val config = LogProducerConfig(context, getEndpoint(), getProjectName(), getLogStore())
        if ("" != credentials.securityToken) {
            // use STS
            config.resetSecurityToken(
                credentials.accessKeyId,
                credentials.accessKeySecret, credentials.securityToken
            );
        }
        client = LogProducerClient(
            config
        ) { rawResultCode: Int, reqId: String?, errorMessage: String?, logBytes: Int, compressedBytes: Int ->
            val resultCode = LogProducerResult.fromInt(rawResultCode)
            val callbackId = producerCallbackSequence.incrementAndGet()
            Timber.tag(TAG).d(
                "Producer callback: uploader=${javaClass.simpleName}, callback=$callbackId, latestUploadInvocationId=$latestUploadInvocationId, resultCode=$rawResultCode, result=$resultCode, reqId=$reqId, logBytes=$logBytes, compressedBytes=$compressedBytes"
            )
            when (resultCode) {
                LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED,
                LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID -> {
                    // Let the next init re-check expiration and fetch new credentials.
                    isGetSts = false
                }
            }

            // Only LOG_PRODUCER_OK counts as success; every other result, unauthorized included,
            // passes rawResultCode to uploadFail, so callers see producer codes rather than
            // UploadFailedCode values.
            if (resultCode == LogProducerResult.LOG_PRODUCER_OK) {
                uploadCallBack?.uploadSuccess()
                Timber.tag(TAG).d(
                    "LogProducerClient success: uploader=${javaClass.simpleName}, callback=$callbackId, reqId=$reqId"
                )
            } else {
                Timber.tag(TAG).e(
                    "LogProducerClient failed: uploader=${javaClass.simpleName}, callback=$callbackId, resultCode=$rawResultCode, reqId=$reqId, errorMessage=$errorMessage"
                )
                uploadCallBack?.uploadFail(rawResultCode)
            }
        }
    }

    fun uploadLog(
        map: Map<String, String>,
        uploadCb: UploadCallBack? = null
    ) {
        val uploadInvocationId = uploadInvocationSequence.incrementAndGet()
        latestUploadInvocationId = uploadInvocationId
        Timber.tag(TAG).d(
            "uploadLog requested: uploader=${javaClass.simpleName}, uploadInvocationId=$uploadInvocationId, fieldCount=${map.size}, clientInitialized=${client != null}"
        )
        uploadCallBack = uploadCb
        // uploadLog does not call init itself, so a client appears here only if init runs
        // elsewhere. The loop checks every 500 ms up to 20 times, about 10 s in all. Example: a
        // client built 1.2 s in is seen on the third check, at 1.5 s. If none appears, the caller
        // gets GET_STS_FAILED.
        if (client == null) {
            // Wait up to 20 * 500 ms for the client to be initialized
            mainScope.launch {
                Timber.tag(TAG).d("await client init")
                var waitTime = 0
                while (waitTime < 20) {
                    waitTime++
                    delay(500)
                    if (client != null) break
                }
                Timber.tag(TAG).d("await client init finished")
                if (client == null) {
                    uploadCallBack?.uploadFail(UploadFailedCode.GET_STS_FAILED)
                    return@launch
                }
                // Reads client and uploadCallBack after the wait, so a later uploadLog call made
                // in the meantime may already have replaced the callback.
                startUpload(client, map, uploadInvocationId)
            }
            return
        }
        startUpload(client, map, uploadInvocationId)
    }

    /**
     * uploadStart fires when a log is handed to the producer; uploadSuccess or uploadFail follows
     * from the producer result or from the client wait timing out.
     */
    interface UploadCallBack {
        fun uploadStart()

        fun uploadSuccess()
        fun uploadProgress(progress: Int)
        fun uploadFail(code: Int)
    }
}
