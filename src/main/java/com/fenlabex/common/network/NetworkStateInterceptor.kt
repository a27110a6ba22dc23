/*
 * Fails a request before it is sent when the device reports no active network. The check is
 * repeated on every call, a missing ConnectivityManager counts as offline, and
 * UnknownNetworkException is an IOException, so callers see it as an ordinary call failure.
 */
package com.fenlabex.common.network

import android.content.Context
import android.net.ConnectivityManager

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class NetworkStateInterceptor(private val context: Context) : Interceptor {

    private val hasNetwork: Boolean
        get() {
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.apply {
                return activeNetworkInfo != null
            }
            return false
        }

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!hasNetwork)
            throw UnknownNetworkException("Unknown Network")

        return chain.proceed(chain.request())
    }

    class UnknownNetworkException(message: String?) : IOException(message)

}
