/*
 * Runs reachability checks and reports each as a CheckResult with its timing. check() starts two
 * HTTP probes and one DNS lookup in parallel on the IO dispatcher, then waits for all three. The
 * HTTP probes fetch URLs held in AppCache through one shared OkHttpClient. That client retries
 * socket errors and logs traffic. When a probe URL points at the bilibili API, checkCopyRight also
 * reads the JSON body, and on an error code it attaches the resolved IPv4 addresses to the
 * failure.
 */
package com.fenlabex.common.connection_check

import android.os.Process
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.fenlabex.common.AppCommonConfig
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.connection_check.ConnectionCheckManager.CheckType.CHECK_DNS
import com.fenlabex.common.connection_check.ConnectionCheckManager.CheckType.CHECK_FOR_TO_PROXY
import com.fenlabex.common.connection_check.ConnectionCheckManager.CheckType.CHECK_FOR_VPN
import com.fenlabex.common.network.interceptor.LoggerInterceptor
import com.fenlabex.common.utils.isSpace
import java.io.IOException
import java.net.Inet4Address
import java.net.InetAddress
import java.net.MalformedURLException
import java.net.SocketException
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

class ConnectionCheckManager(val appCache: AppCache) {

    /**
     * Guards check() against overlapping runs: a call made while another is in progress gets an
     * empty list instead of results.
     */
    private var isChecking = false
    private val gson = Gson()
    /**
     * Built once per manager, so all probes share its connection pool and interceptors.
     */
    private val client: OkHttpClient = getOkHttpClient()

    enum class CheckType {
        CHECK_FOR_VPN,
        CHECK_FOR_TO_PROXY,
        CHECK_DNS,
    }

    suspend fun check(): List<CheckResult> = coroutineScope {
        if (isChecking) {
            return@coroutineScope emptyList()
        }
        isChecking = true
        // awaitAll keeps the list order of the async blocks, so results always come back as VPN,
        // proxy, DNS.
        val result = try { listOf(
            async(Dispatchers.IO) {
                checkConnection(CHECK_FOR_VPN)
            },
            async(Dispatchers.IO) {
                checkConnection(CHECK_FOR_TO_PROXY)
            },
            async(Dispatchers.IO) {
                checkDns(CHECK_DNS)
            },
        ).awaitAll() } finally {
            isChecking = false
        }
        result
    }

    /**
     * Returns the host part of connectionCheckUrl, or an empty string when the URL is malformed;
     * checkDns treats that empty result as a failure.
     */
    fun checkNetDomain(): String {
        var domain = ""
        try {
            domain = URL(appCache.connectionCheckUrl).host
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        return domain
    }

    fun checkDns(checkType: CheckType): CheckResult {
        val host = checkNetDomain()
        if (host.isEmpty()) {
            return CheckResult(
                checkType = checkType,
                success = false,
                msg = "checkNetDomain is empty",
                dns = null,
                checkTime = 0L
            )
        }
        if (host.isSpace()) {
            return CheckResult(
                checkType = checkType,
                success = false,
                msg = "host is empty",
                dns = null,
                checkTime = 0L
            )
        }

        // The timer starts after the host checks, so costTime covers only the name lookup; early
        // returns report 0.
        val startTime = System.currentTimeMillis()
        val resPonse = try {
            // An unresolvable host is caught and turned into an empty string, which counts as
            // failure below; it does not end the check.
            InetAddress.getByName(host).hostAddress
        } catch (e: UnknownHostException) {
            Timber.w("getIpByHost error => $e")
            ""
        }
        return CheckResult(
            checkType = checkType,
            success = resPonse.isSpace().not(),
            msg = null,
            dns = null,
            checkTime = System.currentTimeMillis() - startTime,
        )
    }

    fun checkConnection(checkType: CheckType): CheckResult {
        val startTime = System.currentTimeMillis()

        // CHECK_DNS has no URL here and falls to null, so calling this method with it always
        // returns a failure.
        val checkUrl = when (checkType) {
            CHECK_FOR_VPN -> appCache.connectionCheckUrl
            CHECK_FOR_TO_PROXY -> appCache.checkToProxyUrl
            else -> null
        }

        if (checkUrl.isNullOrEmpty()) {
            return CheckResult(
                checkType = checkType,
                success = false,
                msg = "$checkUrl is null or empty",
                dns = null,
                checkTime = System.currentTimeMillis() - startTime
            )
        }

        var responseMessage: String? = null
        val request = try {
            Timber.d("checkUrl: $checkUrl")
            val request = Request.Builder()
                .url(checkUrl)
                .header("User-Agent", "Mozilla/5.0 (Linux; Android 13; SM-S918B) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.6778.200 Mobile Safari/537.36")
                .header("Accept", "application/json, text/plain, */*")
                .header("Accept-Language", "zh-CN,zh;q=0.9")
                .header("Referer", "https://www.bilibili.com")
                .build()

            // execute() blocks the calling thread, which is why check() runs this on
            // Dispatchers.IO.
            val response = client.newCall(request).execute()
            responseMessage = response.message
            Timber.d("checkConnection response: $response")
            // The body can be read only once, so it is kept in the Pair for the bilibili check and
            // the final log.
            val body = response.body?.string()
            Timber.d("checkConnection response.body?.string(): $body")
            Pair(response.isSuccessful, body)

        } catch (e: Throwable) {
            val errorMsg = e.message ?: e.stackTraceToString().split("\n").firstOrNull()
            Timber.d("checkConnection error: $errorMsg")
            return CheckResult(
                checkType = checkType,
                success = false,
                msg = errorMsg,
                dns = null,
                checkTime = System.currentTimeMillis() - startTime
            )
        }

        try {
            // bilibili 接口：检查返回的 code 与 message
            if (checkUrl.contains("api.bilibili.com")) {
                // A null return means the JSON body reported success, so the result falls through
                // to the plain HTTP status below.
                val checkResult = checkCopyRight(checkType, startTime, request)
                if (checkResult!=null) {
                    return checkResult
                }
            }

            Timber.d("checkConnection isSuccessful:${request.first} body:${request.second}")
            // On a non-2xx reply the HTTP reason phrase becomes the error text.
            return CheckResult(
                checkType = checkType,
                success = request.first,
                msg = if (request.first) null else responseMessage,
                dns = null,
                checkTime = System.currentTimeMillis() - startTime
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return CheckResult(
                checkType = checkType,
                success = false,
                msg = e.message ?: e.stackTraceToString().split("\n").firstOrNull(),
                dns = null,
                checkTime = System.currentTimeMillis() - startTime
            )
        }
    }

    private fun checkCopyRight(
        checkType: CheckType,
        startTime: Long,
        request: Pair<Boolean, String?>
    ): CheckResult? {
        val userBean =
            Gson().fromJson(request.second, CheckNetInfo::class.java)
        Timber.d("checkCopyRight: $userBean")
        // Either a non-zero code or a message other than "success" marks the probe failed, even
        // when HTTP returned 200.
        if (userBean != null && (userBean.code != 0 || userBean.message != "success")) {

            // Resolving the host again records which addresses the device reached, to help
            // diagnose the failure.
            val ipList = getHostIpList("api.bilibili.com")
            val ips = if (ipList.isNotEmpty()) ipList.joinToString(",") else null


            return CheckResult(
                checkType = checkType,
                success = false,
                msg = userBean.message,
                dns = ips,
                checkTime = System.currentTimeMillis() - startTime
            )
        }
        return null
    }

    private fun getHostIpList(strUrl: String): List<String> {
        var hostIpList: MutableList<String> = mutableListOf()
        try {
            val inetAddressList = InetAddress.getAllByName(strUrl).toMutableList()
            // Drops IPv6 entries, so the cast on the next statement cannot fail.
            inetAddressList.removeIf { ip -> ip !is Inet4Address }
            hostIpList =
                inetAddressList.mapNotNull { ip -> (ip as Inet4Address).hostAddress }.toMutableList()
        } catch (e: Exception) {
            // Any lookup error leaves the list empty, and the caller then stores null for
            // domainIps.
            Timber.w("mobDNS e => $e")
        }
        return hostIpList
    }

    /**
     * 创建 HTTP 日志拦截器
     */
    private fun createHttpLoggingInterceptor(): LoggerInterceptor =
        LoggerInterceptor(Process.myPid()) { s ->
            Logger.t("OkHttp").e(s)
        }.apply {
            // Whether packet contents are printed follows the global network-log flag, read once
            // when the client is built.
            isPrintPacket = AppCommonConfig.isEnableNetworkLog()
        }

    private fun getOkHttpClient(isProxy: Boolean = false): OkHttpClient =
        OkHttpClient.Builder().apply {
            // The 20 s call timeout bounds the whole call, including the interceptor's retries and
            // the 500 ms sleep, so a slow first attempt can leave less time for the retry.
            callTimeout(20L, TimeUnit.SECONDS)
            connectTimeout(15L, TimeUnit.SECONDS)
            readTimeout(15L, TimeUnit.SECONDS)
            writeTimeout(15L, TimeUnit.SECONDS)
            protocols(listOf(Protocol.HTTP_1_1)) // 强制使用 HTTP/1.1
            // This is OkHttp's own route-level retry, separate from the SocketException retry in
            // the interceptor below.
            retryOnConnectionFailure(true) // 启用连接失败重试
            connectionPool(
                ConnectionPool(
                    maxIdleConnections = 3,
                    keepAliveDuration = 1,
                    timeUnit = TimeUnit.MINUTES
                )
            )
            
            // 添加重试拦截器
            addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val request = chain.request()
                    var retryCount = 0
                    val maxRetries = 2
                    var exception: IOException? = null
                    
                    // With maxRetries = 2 there are two attempts in total. If attempt 1 throws
                    // SocketException, the interceptor sleeps 500 ms and retries. If attempt 2
                    // also fails, it does not sleep; retryCount reaches 2 and the loop ends. Other
                    // IOExceptions pass straight through.
                    while (retryCount < maxRetries) {
                        try {
                            return chain.proceed(request)
                        } catch (e: SocketException) {
                            exception = e
                            if (retryCount < maxRetries - 1) {
                                Timber.w("Socket error on attempt ${retryCount + 1}, retrying...")
                                Thread.sleep(500) // 简单的退避策略
                            }
                            retryCount++
                        }
                    }
                    
                    // Rethrows the last SocketException. The fallback IOException is reached only
                    // if the loop never ran.
                    throw exception ?: IOException("Request failed after retries")
                }
            })
            
            // Added after the retry interceptor, so it sits inside it and logs each attempt
            // separately.
            addInterceptor(createHttpLoggingInterceptor())
        }.build()
}
