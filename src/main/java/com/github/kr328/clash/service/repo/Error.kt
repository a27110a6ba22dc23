/*
 * Classifies failures into error kinds; getLocal maps client-side exceptions to a LOCAL_ kind, and
 * the REMOTE_ kinds are never produced here.
 */
package com.github.kr328.clash.service.repo

import com.github.kr328.clash.service.network.NetworkStateInterceptor
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.text.ParseException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import org.json.JSONException

enum class Error {
    REMOTE_MESSAGE, REMOTE_TOKEN_INVALID, LOCAL_TIME_OUT, LOCAL_UNKNOWN_HOST, LOCAL_NET_STATE, LOCAL_PARSE, LOCAL_UNKNOWN;

    companion object {
        /**
         * Lets Java call Error.getLocal(t) without going through Companion.
         */
        @JvmStatic
        fun getLocal(t: Throwable): Error {
            // Types are tested top to bottom; TLS handshake and peer verification failures share
            // LOCAL_UNKNOWN_HOST, and any other throwable, such as a plain IOException, yields
            // LOCAL_UNKNOWN.
            return when (t) {
                is SocketTimeoutException -> LOCAL_TIME_OUT
                is UnknownServiceException, is UnknownHostException -> LOCAL_UNKNOWN_HOST
                is SSLHandshakeException, is SSLPeerUnverifiedException -> LOCAL_UNKNOWN_HOST
                is JsonParseException, is JsonSyntaxException, is JsonIOException -> LOCAL_PARSE
                is JSONException -> LOCAL_PARSE
                is ParseException -> LOCAL_PARSE
                is NetworkStateInterceptor.UnknownNetworkException -> LOCAL_NET_STATE
                else -> LOCAL_UNKNOWN
            }
        }
    }
}
