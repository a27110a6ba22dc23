/*
 * Sends one log record, built from a string map, to a remote log store through the log service
 * SDK. init stores the credentials, project and endpoint in companion fields that every instance
 * shares, so it must run before uploadLog. Until then the key fields are empty and uploadLog
 * returns without sending anything. Each uploadLog call builds a fresh credential provider and
 * client, wraps the map in a single Log inside a LogGroup tagged with the user id and local IP,
 * and posts it asynchronously. The outcome is reported through the optional callback.
 */
package com.fenlabex.common.log

import android.content.Context
import android.text.TextUtils
import com.aliyun.sls.android.sdk.ClientConfiguration
import com.aliyun.sls.android.sdk.LOGClient
import com.aliyun.sls.android.sdk.LogException
import com.aliyun.sls.android.sdk.SLSLog
import com.aliyun.sls.android.sdk.core.auth.CredentialProvider
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback
import com.aliyun.sls.android.sdk.model.Log
import com.aliyun.sls.android.sdk.model.LogGroup
import com.aliyun.sls.android.sdk.request.PostLogRequest
import com.aliyun.sls.android.sdk.result.PostLogResult
import com.fenlabex.common.cache.AppCache
import timber.log.Timber

class AliyunSDKLogUploadManager(
    val context: Context,
    val appCache: AppCache
) {

    /**
     * Copies every map entry into one Log in the map's iteration order, so an empty map yields a
     * Log with no fields.
     */
    private fun createClientConnectLog(map: Map<String, String>): Log {
        val log = Log()
        for (entry in map) {
            log.PutContent(entry.key, entry.value)
        }
        return log
    }

    //通过提供AccessKeyId 和 AccessKeySecret
    private fun initByPsw(): CredentialProvider? {
        // Both fields must be non-empty. If either is blank, no provider is made and uploadLog
        // stops before any network work.
        if (!TextUtils.isEmpty(AK) && !TextUtils.isEmpty(SK)) {
            return PlainTextAKSKCredentialProvider(AK, SK)
        }
        return null
    }

    //初始化客户端
    private fun initClient(credentialProvider: CredentialProvider?): LOGClient? {
        val conf = ClientConfiguration()
        conf.setConnectionTimeout(15 * 1000) // 连接超时，默认15秒
        conf.setSocketTimeout(15 * 1000) // socket超时，默认15秒
        conf.setMaxConcurrentRequest(5) // 最大并发请求书，默认5个
        conf.setMaxErrorRetry(2) // 失败后最大重试次数，默认2次
        conf.setCachable(true) // 是否http重定向，默认是
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WIFI_ONLY)
        SLSLog.enableLog() // log打印在控制台
        // A new client is built on every upload, and nothing is cached between calls.
        return LOGClient(context, endpoint, credentialProvider, conf)
    }

    //开始发送数据
    private fun startUpload(
        logClient: LOGClient,
        logGroup: LogGroup?,
        logStoreName: String?,
        uploadCb: ((Boolean) -> Unit)?
    ) {
        Timber.d(" logStoreName  $logStoreName")
        try {
            // The post is asynchronous, and the callback later receives true on success or false
            // on failure. If the call throws LogException synchronously, only a log line is
            // written and uploadCb is never invoked.
            logClient.asyncPostLog(
                PostLogRequest(
                    projectName,  // 指定日志服务的project
                    logStoreName, // 指定日志服务的日志库
                    logGroup // 具体发送的数据
                ), object : CompletedCallback<PostLogRequest, PostLogResult> {
                    override fun onFailure(request: PostLogRequest, exception: LogException) {
                        Timber.e(" PostLogRequest onFailure exception = $exception")
                        uploadCb?.invoke(false)
                    }

                    override fun onSuccess(request: PostLogRequest, result: PostLogResult) {
                        Timber.i(" PostLogRequest success  " + request.mLogStoreName)
                        uploadCb?.invoke(true)
                    }
                })
        } catch (e: LogException) {
            Timber.e("startUpload LogException")
        }
    }

    //初始化
    fun init(ak: String, sk: String, project_name: String, end_point: String) {
        AK = ak
        SK = sk
        projectName = project_name
        endpoint = end_point
    }

    fun uploadLog(logStoreName: String, map: Map<String, String>, uploadCb: ((Boolean) -> Unit)? = null) {
        val credentialProvider = initByPsw() ?: return
        val logClient = initClient(credentialProvider)
        // The group is tagged with the user id text and the local IP. With no user info, the id
        // becomes the string "null", and a missing IP becomes an empty string.
        val logGroup = LogGroup(appCache.userInfo?.user_id.toString(), appCache.localIp ?: "")
        logGroup.PutLog(createClientConnectLog(map))
        if (logClient != null) {
            startUpload(logClient, logGroup, logStoreName, uploadCb)
        }
    }

    /**
     * These process-wide settings are written by init and read by every instance. A later init
     * call changes them for all instances.
     */
    companion object {
        var AK = ""
        var SK = ""
        var projectName = ""
        var endpoint = ""
    }

}
