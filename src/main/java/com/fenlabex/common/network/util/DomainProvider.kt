/*
 * Races every configured API base URL and stores the index of the fastest one that answers
 * successfully. checkRaceDomainUpdateIndex runs at most one race at a time, guarded by isChecking.
 * It checks all URLs in parallel on the IO dispatcher through checkSingleDomain. Each check takes
 * an ApiService from a per-URL cache filled by createApiServiceForDomain. The winning index goes
 * into AppPreferences.domainIndex, which the companion getDomain reads back.
 */
package com.fenlabex.common.network.util

import android.content.Context
import com.google.gson.Gson
import com.fenlabex.common.event.RxBus
import com.fenlabex.common.event.UpdateUserInfoEvent
import com.fenlabex.common.network.ApiConstants
import com.fenlabex.common.network.ApiServiceImp
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.ApiService
import com.fenlabex.common.repo.model.BaseRequest
import com.fenlabex.common.repo.resource.mapResource
import com.github.kr328.clash.service.util.serializeToMapString
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ConnectionPool
import okhttp3.ResponseBody
import org.koin.core.context.GlobalContext
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

class DomainProvider(val context: Context) {

    /**
     * These three fields are resolved from the Koin global context at construction, so Koin must
     * be started before this class is created.
     */
    val appPreferences: AppPreferences = GlobalContext.get().get<AppPreferences>()

    val apiServiceImp: ApiServiceImp = GlobalContext.get().get<ApiServiceImp>()

    val mainScope: CoroutineScope = GlobalContext.get().get<CoroutineScope>()

    private val gson = Gson()

    companion object {
        fun getDomain(): String {
            val appPref = GlobalContext.get().get<AppPreferences>()
            // getOrNull gives null for a negative or too-large index, so index 5 with three URLs
            // falls back to the first URL.
            return ApiConstants.getBaseApiUrl().getOrNull(appPref.domainIndex)
                ?: ApiConstants.getBaseApiUrl().first()
        }
    }

    /**
     * Holds one outcome per URL; duration is in milliseconds and error is set only on failure.
     */
    private data class DomainCheckResult(
        val index: Int,
        val domain: String,
        val success: Boolean,
        val duration: Long,
        val error: String? = null
    )

    /**
     * Set true while a race runs so overlapping calls are rejected; it is reset in the finally
     * block of the race.
     */
    private val isChecking = AtomicBoolean(false)

    // 缓存已创建的 ApiService
    private val apiServiceCache = ConcurrentHashMap<String, ApiService>()

    /**
     * Blocks the calling thread for up to about 10 seconds and never throws an Exception, because
     * any Exception becomes a failed result.
     */
    private fun checkSingleDomain(
        index: Int,
        domain: String
    ): DomainCheckResult {
        var startTime = 0L
        return try {
            val apiService = getOrCreateApiServiceForDomain(domain)
            // The timer starts only after the service exists, so building the client and Retrofit
            // instance is not counted in the duration.
            startTime = System.currentTimeMillis()

            val rsp = apiService
                .checkIp(
                    BaseRequest().serializeToMapString(),
                ).mapResource(gson)
                .timeout(10, TimeUnit.SECONDS)
                .blockingFirst()

            val duration = System.currentTimeMillis() - startTime
            if (rsp.success) {
                DomainCheckResult(
                    index = index,
                    domain = domain,
                    success = true,
                    duration = duration
                )
            } else {
                // Here the server did reply, but the mapped resource reports failure, so the error
                // text comes from getErrorMessage rather than an exception.
                Timber.tag("DomainProvider")
                    .w("Domain check response unsuccessful for [$index] $domain")
                DomainCheckResult(
                    index = index,
                    domain = domain,
                    success = false,
                    duration = duration,
                    error = rsp.getErrorMessage(context)
                )
            }
        } catch (e: Exception) {
            // Failed checks still record a duration, but the race ignores failures, so this value
            // is only logged.
            val duration = System.currentTimeMillis() - startTime
            Timber.tag("DomainProvider").w(e, "Domain check failed for [$index] $domain")
            DomainCheckResult(
                index = index,
                domain = domain,
                success = false,
                duration = duration,
                error = e.message
            )
        }
    }

    private fun createApiServiceForDomain(baseUrl: String): ApiService {
        // The copied client keeps no idle connections and has a 1 ms keep-alive, so every probe
        // opens a new connection and its timing includes connection setup.
        val client = apiServiceImp.okHttpClient(
            emptyList()
        ).newBuilder()
            .connectionPool(ConnectionPool(0, 1, TimeUnit.MILLISECONDS))
            .build()

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            // 空响应体转换为 null，其余交给后续转换器
            .addConverterFactory(object : Converter.Factory() {
                // Registered before the Gson factory, so it sees every body first and hands
                // non-empty ones to the next converter, skipping itself.
                override fun responseBodyConverter(
                    type: Type,
                    annotations: Array<Annotation>,
                    retrofit: Retrofit
                ): Converter<ResponseBody, *>? {
                    return retrofit.nextResponseBodyConverter<Any>(
                        this,
                        type,
                        annotations
                    ).let { nextConverter ->
                        Converter<ResponseBody, Any?> { body ->
                            if (body.contentLength() == 0L) return@Converter null
                            return@Converter nextConverter.convert(body)
                        }
                    }
                }
            })
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
            .create(ApiService::class.java)
    }

    private fun getOrCreateApiServiceForDomain(baseUrl: String): ApiService {
        return apiServiceCache[baseUrl] ?: run {
            Timber.tag("DomainProvider").d("Creating new ApiService for domain: $baseUrl")
            val apiService = createApiServiceForDomain(baseUrl)
            // 使用 ConcurrentHashMap 的 putIfAbsent 确保线程安全
            apiServiceCache.putIfAbsent(baseUrl, apiService) ?: apiService
        }
    }

    /**
     * 根据竞速结果自动切换最快的域名
     * 在后台并发检查所有域名，并选择响应最快的域名
     */
    fun checkRaceDomainUpdateIndex() {
        mainScope.launch {
            // 防止并发执行
            if (!isChecking.compareAndSet(false, true)) {
                Timber.tag("DomainProvider").w("Domain check already in progress, skipping...")
                return@launch
            }

            try {
                // The blocking checks run on IO so they do not hold the scope's own dispatcher,
                // and each async child inherits IO and blocks its own thread.
                withContext(Dispatchers.IO) {
                    val startTime = System.currentTimeMillis()
                    val domains = ApiConstants.getBaseApiUrl()
                    Timber.tag("DomainProvider").d("Starting domain race check for %d domains", domains.size)

                    // 并发检查所有域名
                    val deferredInputs = domains.mapIndexed { index, domain ->
                        async {
                            checkSingleDomain(index, domain)
                        }
                    }
                    // Waits for every check, so a race takes about as long as its slowest URL,
                    // which is bounded by the 10-second timeout.
                    val results = deferredInputs.awaitAll()
                    // The finish time is stored even when every check fails.
                    appPreferences.domainCheckFinishTime = System.currentTimeMillis()
                    Timber.tag("DomainProvider").d("appPreferences.domainCheckFinishTime:${appPreferences.domainCheckFinishTime}")

                    // 在IO线程批量打印所有域名的检测结果
                    results.forEach { result ->
                        Timber.tag("DomainProvider").d(
                            "Domain[%d] %s: success=%s, time=%dms",
                            result.index,
                            result.domain,
                            result.success,
                            result.duration
                        )
                    }

                    val successResults = results.filter { it.success }
                    if (successResults.isEmpty()) {
                        Timber.tag("DomainProvider").w("All domain checks failed")
                        // Returning here skips both the index update and the UpdateUserInfoEvent.
                        return@withContext null
                    }

                    // 选择成功且响应最快的域名
                    val fastestDomain = successResults
                        .minWithOrNull(compareBy<DomainCheckResult> { it.duration }.thenBy { it.index })

                    val totalTime = System.currentTimeMillis() - startTime
                    Timber.tag("DomainProvider").d(
                        "Domain check completed in %dms, fastest domain: [%d] %s (%dms)",
                        totalTime,
                        fastestDomain?.index,
                        fastestDomain?.domain,
                        fastestDomain?.duration
                    )

                    // 切换到最快的域名
                    if (fastestDomain != null) {
                        appPreferences.domainIndex = fastestDomain.index
                    }
                    // The event is sent after the index is stored, even if the winner is the index
                    // already in use.
                    RxBus.send(UpdateUserInfoEvent())
                }
            } finally {
                // This reset runs on success, exception or cancellation, so a failed race never
                // blocks later ones.
                isChecking.set(false)
            }
        }
    }

    /**
     * 清除 ApiService 缓存
     */
    fun clearCache() {
        // Checks that already hold a service keep using it; only later lookups rebuild their
        // clients.
        Timber.tag("DomainProvider").d("Clearing ApiService cache, size: ${apiServiceCache.size}")
        apiServiceCache.clear()
    }
}
