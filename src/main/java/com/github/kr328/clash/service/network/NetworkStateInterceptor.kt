/*
 * Makes an OkHttp request fail early when the device reports no active network, before any
 * connection is attempted. hasNetwork returns false when the connectivity service is missing or
 * has no active network.
 */
package com.github.kr328.clash.service.network

import android.content.Context
import android.net.ConnectivityManager
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class NetworkStateInterceptor @JvmOverloads constructor(private val context: Context) :
    Interceptor {
    class UnknownNetworkException constructor(message: String?) : IOException(message)

    private fun hasNetwork(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return if (connectivityManager == null) false else connectivityManager.activeNetworkInfo != null
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!hasNetwork()) {
            // Throwing an IOException subtype lets OkHttp and Retrofit deliver this as an ordinary
            // call failure.
            throw UnknownNetworkException(message = "Unknown Network")
        }
        val request = chain.request()
        return chain.proceed(request)
    }
}
