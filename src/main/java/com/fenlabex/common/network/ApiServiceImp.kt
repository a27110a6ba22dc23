/*
 * Builds the Retrofit ApiService and the OkHttpClient behind it. Constructing an instance sets the
 * global ApiConstants.isProdApi flag, so it should happen before any ApiConstants URL is read.
 * getApiService takes its base URL from DomainProvider and calls okHttpClient, which layers the
 * TLS settings, certificate trust and extra interceptors over commonOkHttpClient, then also
 * registers the finished client with OkHttpUtils. Each request runs the interceptors in the order
 * they were added: the customInterceptor field's list, the network check, the public-params
 * interceptor that handles the host, Authorization and Content-Type, the logger, and finally any
 * list passed to okHttpClient.
 */
package com.fenlabex.common.network

import android.content.Context
import android.os.Process

import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.fenlabex.common.AppCommonConfig
import com.fenlabex.common.network.interceptor.LoggerInterceptor
import com.fenlabex.common.network.util.Crt
import com.fenlabex.common.network.util.DomainProvider
import com.fenlabex.common.network.util.DontCheckSSLSocket
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.ApiService
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.https.HttpsUtils

import java.io.ByteArrayInputStream
import java.lang.reflect.Type
import java.util.Collections
import java.util.concurrent.TimeUnit

import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.TlsVersion

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import timber.log.Timber

class ApiServiceImp(
    private val context: Context,
    private val appPreferences: AppPreferences,
    isProdApi: Boolean,
) {

    init {
        ApiConstants.isProdApi = isProdApi
    }

    /**
     * Read only while a client is being built, so it must be set before getApiService or
     * okHttpClient is called; changing it afterwards does not affect clients that already exist.
     */
    var customInterceptor: List<Interceptor>? = null

    private fun commonOkHttpClient(isNeedUseNormalDomainProvider: Boolean) =
        OkHttpClient.Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(15L, TimeUnit.SECONDS)
            .writeTimeout(15L, TimeUnit.SECONDS)
            .apply {
                customInterceptor?.forEach {
                    addInterceptor(it)
                }
            }
            .addInterceptor(NetworkStateInterceptor(context))
            .addInterceptor(createAddPublicParamsInterceptor(isNeedUseNormalDomainProvider))
            .addInterceptor(createHttpLoggingInterceptor())


    /**
     * Builds a fresh Interceptor for every client, but reads the domain and the token anew on
     * every request.
     */
    private fun createAddPublicParamsInterceptor(isNeedUseNormalDomainProvider: Boolean) =
        Interceptor { chain ->
            val request = chain.request()

            val builder = request.newBuilder()

            if (isNeedUseNormalDomainProvider) {
                val baseUrl = DomainProvider.getDomain().toHttpUrlOrNull()
                // If the domain string does not parse as an HTTP URL, the request keeps its
                // original address.
                if (baseUrl != null) {
                    builder.url(
                        request.url
                            .newBuilder()
                            .scheme(baseUrl.scheme)
                            .host(baseUrl.host)
                            .port(baseUrl.port)
                            .build()
                    )
                }
            }

            val token = appPreferences.token

            // An Authorization header that the caller already set is left alone; with a null token
            // no header is added, and otherwise the token is sent as stored, with no scheme
            // prefix.
            if (request.header("Authorization") == null && token != null)
                builder.header("Authorization", token)

            // Set with header(), so it replaces any Content-Type header the caller put on the
            // request.
            builder.header("Content-Type", "application/json")

            chain.proceed(builder.build())
        }

    private fun createHttpLoggingInterceptor(): LoggerInterceptor {
        val interceptor = LoggerInterceptor(Process.myPid()) {
            Logger.t("OkHttp").e(it)
        }
        // The flag is read once, when the client is built, so toggling network logging later does
        // not affect existing clients.
        interceptor.isPrintPacket = AppCommonConfig.isEnableNetworkLog()
        return interceptor
    }

    /**
     * Each call builds a new Retrofit and a new client, and that in turn re-registers the client
     * with OkHttpUtils.
     */
    fun getApiService(): ApiService {
        return Retrofit.Builder()
            .baseUrl(DomainProvider.getDomain())
            .client(okHttpClient())
            .addConverterFactory(
                object : Converter.Factory() {
                    // Registered before the Gson factory, so Retrofit asks it first; it fetches
                    // the next converter in line (Gson) and wraps it, returning null for an empty
                    // body where Gson would otherwise fail on empty input.
                    override fun responseBodyConverter(
                        type: Type,
                        annotations: Array<out Annotation>,
                        retrofit: Retrofit
                    ): Converter<ResponseBody, Any>? {
                        val converter = retrofit.nextResponseBodyConverter<Any>(
                            this,
                            type,
                            annotations
                        )
                        // Only a declared length of 0 short-circuits; an unknown length of -1
                        // still goes to the wrapped converter.
                        return Converter<ResponseBody, Any> { body ->
                            if(body.contentLength() == 0L)
                                null
                            else
                                converter.convert(body)
                        }
                    }
                }
            )
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(
                GsonConverterFactory.create(
                    Gson()
                ))
            .build()
            .create(ApiService::class.java)
    }

    /**
     * This parameter shadows the field of the same name; any non-null list, even an empty one,
     * turns off host rewriting, because commonOkHttpClient receives customInterceptor == null.
     */
    fun okHttpClient(customInterceptor: List<Interceptor>? = null): OkHttpClient {


        // 1.创建协议列表，指定TLS版本
        val spec = ConnectionSpec
            .Builder(ConnectionSpec.COMPATIBLE_TLS)
            .supportsTlsExtensions(true)
            .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
            .cipherSuites(
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                CipherSuite.TLS_ECDHE_ECDSA_WITH_RC4_128_SHA,
                CipherSuite.TLS_ECDHE_RSA_WITH_RC4_128_SHA,
                CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA,
                CipherSuite.TLS_DHE_DSS_WITH_AES_128_CBC_SHA,
                CipherSuite.TLS_DHE_RSA_WITH_AES_256_CBC_SHA
            )
            .build()


        // Each string from Crt is turned into a byte stream that is read as one certificate; the
        // resulting socket factory and trust manager are used only in release builds.
        val stream = Crt.getCrt().map {
            ByteArrayInputStream(it.toByteArray())
        }.toTypedArray()

        val sslParams = HttpsUtils.getSslSocketFactory(stream, null,null)

        // Only this TLS spec is allowed and no cleartext spec is added, so this client refuses
        // plain http URLs.
        val builder = commonOkHttpClient(customInterceptor == null)
            .connectionSpecs(Collections.singletonList(spec))

        if (AppCommonConfig.isRelease()) {
            Timber.tag("AppCommonConfig").d("isRelease")
            builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
        } else {
            // Outside release builds, both the socket factory and the trust manager come from
            // DontCheckSSLSocket instead of the Crt certificates.
            builder.sslSocketFactory(
                DontCheckSSLSocket.getSSLSocketFactory(),
                DontCheckSSLSocket.getX509TrustManager()
            )
            Timber.tag("AppCommonConfig").d("not isRelease")
        }

        // Added after the logger, so these interceptors see the request only after the rewritten
        // host and the added headers have been applied.
        customInterceptor?.forEach {
            builder.addInterceptor(it)
        }

        val okHttpClient = builder.build()

        // Replaces the client that OkHttpUtils uses globally, so the most recently built client is
        // the one it keeps.
        OkHttpUtils.initClient(okHttpClient)

        return okHttpClient
    }

}
