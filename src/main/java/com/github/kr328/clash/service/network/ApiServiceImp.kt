/*
 * Builds the Retrofit ApiService used by the network code. Each getApiService call creates a fresh
 * OkHttpClient, registers it globally with OkHttpUtils, and adds the converters and an RxJava3
 * call adapter. initCustomInterceptors must run before getApiService for the Authorization header
 * to be added, because customInterceptor is read only while the client is being built.
 */
package com.github.kr328.clash.service.network

import android.content.Context
import com.github.kr328.clash.service.data.preferences.AppPreferences
import com.github.kr328.clash.service.log.LoggerInterceptor
import com.github.kr328.clash.service.repo.ApiService
import com.github.kr328.clash.service.util.Crt
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.https.HttpsUtils
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiServiceImp(
    private val context: Context,
    private val appPreferences: AppPreferences
) {
    var customInterceptor: List<Interceptor>? = null
    private fun createHttpLoggingInterceptor(): LoggerInterceptor {
        val r= LoggerInterceptor(android.os.Process.myPid()) { message: String ->
            Logger.t("OkHttp").e(message)
        }
        r.isPrintPacket=false
        return r
    }

    private fun okHttpClient(): OkHttpClient {

        // Each certificate string in Crt.crt becomes a byte stream, and the SSL factory built from
        // these streams decides which server certificates the client accepts.
        val pfs: MutableCollection<InputStream> = ArrayList(Crt.crt.size)
        Crt.crt.forEach {
            pfs.add(ByteArrayInputStream(it.toByteArray()))
        }
        val ssl = HttpsUtils.getSslSocketFactory(pfs.toTypedArray(), null, null)

        val builder = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .cache(null)
            .writeTimeout(10, TimeUnit.SECONDS)
        // Interceptors run in the order they are added: custom ones first, then the network check,
        // then logging. A request that fails the network check therefore never reaches the logging
        // interceptor.
        customInterceptor?.forEach {
            builder.addInterceptor(it)
        }
        builder.addInterceptor(NetworkStateInterceptor(context))
        builder.addInterceptor(createHttpLoggingInterceptor())

        val okHttp = builder.sslSocketFactory(ssl.sSLSocketFactory, ssl.trustManager)
            .build()
        OkHttpUtils.initClient(okHttp)
        return okHttp;
    }


    fun getApiService(): ApiService {
        return Retrofit.Builder().baseUrl(ApiConstants.BASE_API_URL[0])
            .client(okHttpClient())
            .addConverterFactory(object : Converter.Factory() {
                override fun responseBodyConverter(
                    type: Type,
                    annotations: Array<Annotation?>,
                    retrofit: Retrofit
                ): Converter<ResponseBody, *> {
                    // A body of unknown length reports -1, not 0, so it still goes to the
                    // delegate.
                    val delegate: Converter<ResponseBody, *> =
                        (retrofit.nextResponseBodyConverter<Any>(this, type, annotations))
                    // empty bodies are converted to null instead of failing
                    return Converter<ResponseBody, Any?> { body ->
                        if (body.contentLength() == 0L) null
                        else delegate.convert(body)
                    }
                }
            })
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build().create(ApiService::class.java)
    }


    fun initCustomInterceptors() {
        customInterceptor = listOf(Interceptor { chain ->
            val originalRequest = chain.request()
            val requestBuilder = originalRequest.newBuilder()
            val token = appPreferences.token
            val authorization = originalRequest.header("Authorization")
            // The stored token is added only when the request carries no Authorization header of
            // its own and the token is non-null, so a header set explicitly on a call wins.
            if (null == authorization && null != token) {
                requestBuilder.header("Authorization", token)
            }

            val request = requestBuilder.build()
            chain.proceed(request)
        })
    }

}
