/*
 * Lists the failure kinds the app distinguishes and maps a local Throwable to one of them.
 * getLocal only ever returns LOCAL_TIME_OUT, LOCAL_UNKNOWN_HOST, LOCAL_PARSE, LOCAL_NET_STATE or
 * LOCAL_UNKNOWN.
 */
package com.fenlabex.common.repo

import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.fenlabex.common.network.NetworkStateInterceptor
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.text.ParseException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.jvm.JvmStatic
import org.json.JSONException

enum class Error {
    REMOTE_MESSAGE,     //服务端返回的消息
    REMOTE_TOKEN_INVALID, //服务端返回的 token 无效
    NO_RESTORE_ORDER,
    REMOTE_DEVICE_LIMIT,
    LOGOUT_IS_VIP,
    NEED_BIND_PHONE,
    NEED_BIND_PHONE_DIALOG,
    NEED_SETUP_PASSWORD,
    ALREADY_REGISTERED,
    LOCAL_TIME_OUT,
    LOCAL_UNKNOWN_HOST,
    LOCAL_NET_STATE,
    LOCAL_PARSE,
    LOCAL_VPN_PERMISSION,
    LOCAL_USER_EXPIRED,
    GPS_NOT_FOUND,
    GPS_NOT_ALLOW,
    GPS_NEED_REQUEST,
    LOCAL_UNKNOWN;

    companion object {
        /**
         * Prints every throwable first, then runs the checks top to bottom and returns the first
         * match. For example, an SSLHandshakeException yields LOCAL_UNKNOWN_HOST, and a plain
         * IOException matches none of the checks and falls through to LOCAL_UNKNOWN.
         */
        @JvmStatic
        fun getLocal(t: Throwable): Error {
            t.printStackTrace()
            if (t is SocketTimeoutException) return LOCAL_TIME_OUT
            if (t is UnknownServiceException
                || t is UnknownHostException
                || t is SSLHandshakeException
                || t is SSLPeerUnverifiedException
            ) {
                return LOCAL_UNKNOWN_HOST
            }
            if (t is JsonParseException
                || t is JsonSyntaxException
                || t is JsonIOException
                || t is JSONException
                || t is ParseException
            ) {
                return LOCAL_PARSE
            }
            // Tested after the timeout, host and parse checks, so this branch is reached only by
            // exceptions that match none of those types.
            if (t is NetworkStateInterceptor.UnknownNetworkException) {
                return LOCAL_NET_STATE
            }
            return LOCAL_UNKNOWN
        }
    }
}
