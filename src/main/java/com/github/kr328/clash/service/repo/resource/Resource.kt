/*
 * Wraps the outcome of a network call. A success carries the body, an optional code and the
 * response headers. A failure carries an Error category plus any server-side details. Instances
 * come only from the companion factories or from copy, which can change the payload type.
 * getErrorMessage turns the failure state into user-facing text and prefers a message the server
 * supplied.
 */
package com.github.kr328.clash.service.repo.resource

import android.content.Context
import com.github.kr328.clash.service.R
import com.github.kr328.clash.service.network.model.ApiError
import com.github.kr328.clash.service.repo.ApiCodeError
import com.github.kr328.clash.service.repo.Error
import okhttp3.Headers

/**
 * The constructor is private so callers must use the factories. error defaults to LOCAL_UNKNOWN
 * even on successes, so read success before trusting error.
 */
class Resource<out T> private constructor(
    val success: Boolean,
    val data: T? = null,
    val code: Int? = null,
    val headers: Headers = defaultHeaders,
    val error: Error = Error.LOCAL_UNKNOWN,
    val apiError: ApiError? = null,
    val errorsMsg: List<String>? = null,
    val status: String? = null,
    val errorMsg: String? = null,
    val apiCodeError: ApiCodeError? = null
) {

    companion object {
        /**
         * One shared empty Headers instance serves every result that has no response headers, such
         * as local failures.
         */
        private val defaultHeaders = Headers.Builder().build()

        fun <T> success(data: T?, code: Int? = null, headers: Headers = defaultHeaders): Resource<T> {
            return Resource(true, data, code, headers)
        }

        /**
         * Used for failures with no parsed server body, such as transport exceptions mapped to a
         * local Error.
         */
        fun <T> error(httpError: Error): Resource<T> {
            return Resource(false, error = httpError)
        }

        /**
         * The category is fixed to REMOTE_MESSAGE so that getErrorMessage shows the text from
         * apiError.
         */
        fun <T> error(apiError: ApiError): Resource<T> {
            return Resource(false, error = Error.REMOTE_MESSAGE, apiError = apiError)
        }
    }

    // Data is not carried over by default, since the copy may hold another data type
    fun <R> copy(
        success: Boolean = this.success,
        data: R? = null,
        code: Int? = this.code,
        headers: Headers = this.headers,
        error: Error = this.error,
        apiError: ApiError? = this.apiError,
        errorsMsg: List<String>? = this.errorsMsg,
        status: String? = this.status,
        errorMsg: String? = this.errorMsg,
        apiCodeError: ApiCodeError? = this.apiCodeError
    ): Resource<R> {
        // All fields except data carry over unless overridden; leaving data out gives null data.
        return Resource(success, data, code, headers, error, apiError, errorsMsg, status, errorMsg, apiCodeError)
    }

    /**
     * A null context yields an empty string. A server errorMsg wins over the Error category,
     * except when apiCodeError is UNKNOWN_ERROR. For example, errorMsg "x" with UNKNOWN_ERROR
     * shows the generic unknown-server-error string instead of "x".
     */
    fun getErrorMessage(context: Context?) = when {
        context == null -> ""
        errorMsg != null -> errorMsg.takeIf { apiCodeError != ApiCodeError.UNKNOWN_ERROR }
            ?: context.getString(R.string.error_unknown_server_error)
        else -> when (this.error) {
            Error.REMOTE_MESSAGE -> apiError?.error.toString()
            Error.LOCAL_UNKNOWN_HOST -> context.getString(R.string.error_http_unknown_host)
            Error.LOCAL_TIME_OUT -> context.getString(R.string.error_http_time_out)
            Error.LOCAL_NET_STATE -> context.getString(R.string.error_http_net_state_error)
            Error.LOCAL_PARSE -> context.getString(R.string.error_http_parse_error)
            Error.LOCAL_UNKNOWN -> context.getString(R.string.error_http_unknown_error)
            Error.REMOTE_TOKEN_INVALID -> context.getString(R.string.error_http_invalid_token)
        }
    }

    fun isInvalidToken(): Boolean {
        return this.error == Error.REMOTE_TOKEN_INVALID
    }
}
