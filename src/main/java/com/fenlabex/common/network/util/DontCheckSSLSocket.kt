/*
 * TLS for test builds: a socket factory whose trust manager accepts every server certificate.
 */
package com.fenlabex.common.network.util

import android.annotation.SuppressLint
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

object DontCheckSSLSocket {
    @SuppressLint("CustomX509TrustManager", "TrustAllX509TrustManager")
    private val trustManager = object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }

    /**
     * Returns the same instance the socket factory below is built with, so a caller that needs
     * both the factory and its trust manager gets a matching pair.
     */
    fun getX509TrustManager(): X509TrustManager = trustManager

    /**
     * Each call builds a new TLS SSLContext; the null key managers mean the client presents no
     * certificate of its own.
     */
    fun getSSLSocketFactory(): SSLSocketFactory =
        SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager), SecureRandom()) }.socketFactory
}
