/*
 * Packs the app's log files into zip archives and uploads them to object storage using temporary
 * STS credentials. init must run first. It reuses cached credentials from AppPreferences while
 * their expiration is still in the future; otherwise it fetches new ones through SystemRepository,
 * then builds an OssService. uploadLog has LogManager compress logs on the IO dispatcher and
 * passes each zip to startUpload, which reports start, progress and outcome through UploadCallBack
 * inside mainScope. Every finishing path calls clearZipFiles, which deletes both the zips and the
 * raw logs.
 */
package com.fenlabex.common.log

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast
import android.widget.Toast.LENGTH_SHORT
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.fenlabex.common.AppCommonConfig
import com.fenlabex.common.R
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.SystemRepository
import com.fenlabex.common.repo.model.Credentials
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import unnamed.LogManager

class LogUploadManager(
    val systemRepository: SystemRepository,
    val appPreferences: AppPreferences,
    val logManager: LogManager,
    val context: Context,
    val mainScope: CoroutineScope,
) {
    object Tag {
        const val CLICK = "CLICK"
    }
    /**
     * Codes passed to uploadFail: GET_STS_FAILED only when uploadLog finds no ready client, and
     * DEFAULT for every other failure.
     */
    object UploadFailedCode {
        const val DEFAULT = 0
        const val GET_STS_FAILED = 1
    }
    /**
     * An accepted upload calls uploadStart, then any number of uploadProgress calls, then exactly
     * one of uploadSuccess or uploadFail. A rejected request calls only uploadFail.
     */
    interface UploadCallBack {
        fun uploadStart()
        fun uploadProgress(progress: Int)
        fun uploadFail(code: Int)
        fun uploadSuccess()

    }
    /**
     * Becomes true only after a successful network fetch, and initSts returns at once while it is
     * true and the stored credentials have not expired.
     */
    var isGetSts: Boolean = false
    var ossService: OssService? = null
    /**
     * Epoch milliseconds of the last upload that startUpload accepted, used for its five-second
     * throttle.
     */
    var lastUploadTime: Long = 0
    var uploadCallBack: UploadCallBack? = null

    /**
     * Returns before the credentials arrive whenever a network fetch is needed, because the fetch
     * is asynchronous.
     */
    fun init(callback: ((result: Boolean) -> Unit)? = null) {
        initSts(callback = callback)
    }


    @SuppressLint("CheckResult")
    private fun initSts(callback: ((result: Boolean) -> Unit)? = null) {
        if (isGetSts && !isStsExpired()) {
            callback?.invoke(true)
            return
        }
        try {
            val credentials = appPreferences.credentials
            if (credentials != null) {
                // The pattern treats the trailing Z as a literal, so the zone is set to GMT to
                // read the expiration as UTC.
                val simpleDateFormat: SimpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH).apply {
                        timeZone = TimeZone.getTimeZone("GMT")
                    }
                val expiration = simpleDateFormat.parse(credentials.expiration).time
                val currentTimeMillis = System.currentTimeMillis()
                // Credentials that have not expired are reused without a network call. Expired or
                // missing credentials fall through to a fresh fetch.
                if (expiration > currentTimeMillis) {
                    Timber.d("initSts: 未过期")
                    initStsService(credentials)
                    callback?.invoke(true)
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        isGetSts = false
        // The request runs on an IO thread and the result is handled on the main thread. On
        // success the credentials are stored in preferences so a later init can reuse them.
        systemRepository.getSts("oss_access")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    isGetSts = true
                    Timber.d("getSts: 成功")
                    it.body()?.let {
                        appPreferences.credentials = it.credentials
                        initStsService(it.credentials)

                    }
                    callback?.invoke(it.body() != null)

                } else {
                    isGetSts = false
                    Timber.d("getSts: 失败")
                    callback?.invoke(false)
                }
            }, {
                Timber.d("getSts: 失败 1")
                isGetSts = false
                it.printStackTrace()
                callback?.invoke(false)

            })

    }

    /**
     * True when the stored credentials are missing, unreadable or past their expiration.
     */
    private fun isStsExpired(): Boolean {
        val expiration = appPreferences.credentials?.expiration ?: return true
        return try {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH).apply {
                timeZone = TimeZone.getTimeZone("GMT")
            }.parse(expiration).time <= System.currentTimeMillis()
        } catch (e: Exception) {
            true
        }
    }

    /**
     * Replaces any previous OssService. uploadLog refuses to upload until initOssClient has made
     * the client ready.
     */
    private fun initStsService(credentials: Credentials) {
        ossService = OssService(
            context,
            credentials.accessKeyId,
            credentials.accessKeySecret,
            credentials.securityToken,
            // The "fenlabex.oss.url" setting points the file store at this machine (as "fenlabex.api.url" the API).
            System.getProperty("fenlabex.oss.url") ?: "https://oss-ap-northeast-1.aliyuncs.com",
            "example-client-internal-log",
        )
        Timber.i("initOSSClient Success")
        ossService?.initOssClient()

    }

    private fun getLogZipName(tag: String): String? {
        val pattern = "yyyy_MM_dd_HH_mm_ss"
        val format = SimpleDateFormat(pattern, Locale.CHINA).format(Date())
        return try {
            val zipFilePath = String.format(
                Locale.US, "%s-%s-%d-%s-%s-%s%s",
                AppCommonConfig.mParamMap["device"].toString(),
                tag,
                appPreferences.userId,
                appPreferences.email,
                format,
                "V" + AppCommonConfig.mParamMap["app_version_code"] as String,
                ".zip")
            Timber.d("zipFilePath = $zipFilePath")
            zipFilePath
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    private fun startUpload(
        objectKey: String,
        filePath: String,
        uploadCallBack: UploadCallBack?,
        isToast: Boolean
    ) {
        // The failure is posted to mainScope and happens only when a callback was supplied.
        if (ossService == null) {
            Timber.i("ossService is null")
            uploadCallBack?.let { callback ->
                mainScope.launch {
                    if (isToast) {
                        Toast.makeText(context, R.string.upload_fail, LENGTH_SHORT).show()
                    }
                    clearZipFiles()
                    callback.uploadFail(UploadFailedCode.DEFAULT)
                }
            }
            return
        }
        // Reject uploads started within 5 seconds of the previous one
        if (System.currentTimeMillis() - lastUploadTime < 5000) {
            clearZipFiles()
            uploadCallBack?.uploadFail(UploadFailedCode.DEFAULT)
            return
        }
        // Only accepted uploads move the timestamp. For example, after an upload at t=0, a call at
        // t=3000 is rejected and a call at t=5000 is accepted.
        lastUploadTime = System.currentTimeMillis()
        this.uploadCallBack = uploadCallBack
        mainScope.launch {
            uploadCallBack?.uploadStart()
        }
        if (isToast) {
            mainScope.launch {
                Toast.makeText(context, R.string.uploading_log, LENGTH_SHORT).show()
            }
        }
        // The listener is replaced on each call. Every event is re-posted to mainScope, and
        // progress is truncated, so 42.7 becomes 42.
        ossService?.setProgressCallback(object : OssService.ProgressCallback {
            override fun onProgressCallback(progress: Double) {
                Timber.i("onProgressCallback: $progress")
                mainScope.launch {
                    uploadCallBack?.uploadProgress(progress.toInt())
                }
            }

            // Zips and logs are cleared before uploadSuccess, so callers never see leftover
            // archives.
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                Timber.i("onSuccess request:$request result:$result")
                mainScope.launch {
                    clearZipFiles()
                    uploadCallBack?.uploadSuccess()
                    if (isToast) {
                        Toast.makeText(context, R.string.upload_success, LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(request: PutObjectRequest?, clientExcepion: ClientException?, serviceException: ServiceException?) {
                Timber.e("onFailure request:$request clientExcepion:$clientExcepion serviceException:$serviceException")
                mainScope.launch {
                    clearZipFiles()
                    uploadCallBack?.uploadFail(UploadFailedCode.DEFAULT)
                    if (isToast) {
                        Toast.makeText(context, R.string.upload_fail, LENGTH_SHORT).show()
                    }
                }

            }
        })
        // Starts only after the listener is in place, so no event arrives without a handler.
        ossService?.uploadFile(objectKey, filePath)
    }

    /**
     * Failures found before compression call uploadFail directly on the caller's thread. Later
     * outcomes arrive inside mainScope.
     */
    fun uploadLog(
        tag: String,
        isBackgroundApp: Boolean = true,
        isToast: Boolean = false,
        uploadCallBack: UploadCallBack
    ) {
        if (ossService == null || !ossService!!.clientReady) {
            clearZipFiles()
            uploadCallBack.uploadFail(UploadFailedCode.GET_STS_FAILED)
            return
        }
        val logZipName = getLogZipName(tag)
        if (logZipName.isNullOrEmpty()) {
            Timber.e("getLogZipName is null")
            clearZipFiles()
            uploadCallBack.uploadFail(UploadFailedCode.DEFAULT)
            return
        }
        // A call within 5 seconds of the last accepted upload is rejected before any file is touched.
        if (System.currentTimeMillis() - lastUploadTime < 5000) {
            uploadCallBack.uploadFail(UploadFailedCode.DEFAULT)
            return
        }
        // Stale zips are deleted first, so the list read afterwards holds only the archive just
        // created.
        mainScope.launch {
            withContext(Dispatchers.IO) {
                logManager.getZipFileList(isBackgroundApp)?.forEach {
                    it.delete()
                }
                logManager.compressFile(logZipName, isBackgroundApp)
            }
            val zipFileList = logManager.getZipFileList(isBackgroundApp)
            if (zipFileList.isNullOrEmpty()) {
                clearZipFiles()
                uploadCallBack.uploadFail(UploadFailedCode.DEFAULT)
                return@launch
            }
            // Every zip is uploaded under the same object key, logZipName.
            zipFileList.forEach {
                startUpload(logZipName, it.absolutePath, uploadCallBack, isToast)
            }
        }
    }

    /**
     * Deletes both the background and foreground sets, whatever isBackgroundApp an upload used. It
     * runs asynchronously, so it returns before any file is deleted.
     */
    fun clearZipFiles() {
        mainScope.launch {
            withContext(Dispatchers.IO) {
                logManager.getZipFileList(true)?.forEach {
                    it.delete()
                }
                logManager.getZipFileList(false)?.forEach {
                    it.delete()
                }
                logManager.getLogFileList(true)?.forEach {
                    it.delete()
                }
                logManager.getLogFileList(false)?.forEach {
                    it.delete()
                }

            }
        }


    }
}
