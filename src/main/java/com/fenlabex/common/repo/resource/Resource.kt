/*
 * Wraps the outcome of an operation: either success with optional data, code and headers, or
 * failure described by an Error value plus optional ApiError, message and ApiCodeError detail. The
 * private constructor means instances come only from the companion factories or from copy. The
 * boolean getters classify a failure by comparing error with one Error value each. getErrorMessage
 * turns a failure into user-facing text, either returning it or passing it to a callback.
 */
package com.fenlabex.common.repo.resource

import android.content.Context
import com.fenlabex.common.R
import com.fenlabex.common.network.model.ApiError
import com.fenlabex.common.repo.ApiCodeError
import com.fenlabex.common.repo.Error
import okhttp3.Headers

/**
 * error defaults to LOCAL_UNKNOWN even for successful results, so callers must test success and
 * not read error alone.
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
    val apiCodeError: ApiCodeError? = null,

    ) {

    /**
     * These getters read only error, never success; on a success() instance error is
     * LOCAL_UNKNOWN, so each of them returns false.
     */
    val alreadyRegistered: Boolean
        get() {
            return this.error == Error.ALREADY_REGISTERED
        }
    val logoutIsVip: Boolean
        get() {
            return this.error == Error.LOGOUT_IS_VIP
        }

    val isDeviceLimit: Boolean
        get() {
            return this.error == Error.REMOTE_DEVICE_LIMIT
        }
    val isInvalidToken: Boolean
        get() {
            return this.error == Error.REMOTE_TOKEN_INVALID
        }
    val isNeedBindPhone: Boolean
        get() {
            return this.error == Error.NEED_BIND_PHONE
        }

    val isNeedBindPhoneDialog: Boolean
        get() {
            return this.error == Error.NEED_BIND_PHONE_DIALOG
        }


    val isNeedSetupPassword: Boolean
        get() {
            return this.error == Error.NEED_SETUP_PASSWORD
        }


    val isNoVpnPermission: Boolean
        get() {
            return this.error == Error.LOCAL_VPN_PERMISSION
        }

    val isUserExpired: Boolean
        get() {
            return this.error == Error.LOCAL_USER_EXPIRED
        }


    /**
     * Unlike the other parameters, data does not default to the current value, because the new
     * element type R may differ. A caller that omits it gets null data, while every other field is
     * carried over.
     */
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

    ) = Resource(
        success = success,
        data = data,
        code = code,
        headers = headers,
        error = error,
        status = status,
        errorsMsg = errorsMsg,
        apiError = apiError,
        errorMsg = errorMsg,
        apiCodeError = apiCodeError,
    )


    companion object {
        // One shared empty Headers instance serves as the default for every Resource without real
        // headers.
        private val defaultHeaders = Headers.Builder().build()

        fun <T> success(
            data: T?,
            code: Int? = null,
            headers: Headers = defaultHeaders
        ): Resource<T> = Resource(
            success = true,
            data = data,
            code = code,
            headers = headers
        )

        // Only error is set here, so getErrorMessage falls through to the localized string mapped
        // from this Error.
        fun <T> error(
            httpError: Error
        ): Resource<T> = Resource(
            success = false,
            error = httpError
        )

        // A non-null errorMsg takes precedence in getErrorMessage over both apiError and the
        // Error-to-string mapping.
        fun <T> error(
            httpError: Error,

            errorMsg: String?,
            apiError: ApiError? = null
        ): Resource<T> = Resource(
            success = false,
            error = httpError,
            apiError = apiError,
            errorMsg = errorMsg
        )

        // Fixing error to REMOTE_MESSAGE makes getErrorMessage show apiError.error as the message.
        fun <T> error(
            apiError: ApiError
        ): Resource<T> = Resource(
            success = false,
            error = Error.REMOTE_MESSAGE,
            apiError = apiError
        )

    }

    /**
     * Precedence is errorMsg first, then REMOTE_MESSAGE, then a string resource chosen by error.
     * Whenever errorTipCb is given, the text goes to it and the method returns an empty string; it
     * also returns one when context is null.
     */
    fun getErrorMessage(context: Context?, errorTipCb: ((errorMsg:String?, errorState:Error) -> Unit)? = null): String {
            if(context == null){
                return ""
            }
            var desc = ""
            if (errorMsg != null) {
                errorTipCb?.let {
                    it.invoke(resolveErrorMsg(context), error)
                    return ""
                }
                // resolveErrorMsg cannot return null on this path: it returns either a resource
                // string or the errorMsg that was just checked to be non-null.
                desc = resolveErrorMsg(context)!!

            } else
                when (error) {
                    Error.REMOTE_MESSAGE -> {
                        errorTipCb?.let {
                            // When apiError is null, calling toString on the null value yields the
                            // text "null".
                            it.invoke(apiError?.error.toString(), error)
                            return ""
                        }
                        desc = apiError?.error.toString()
                    }
                    else -> {
                        val id = when (error) {
                            Error.LOCAL_UNKNOWN_HOST -> R.string.error_http_unknown_host
                            Error.LOCAL_TIME_OUT -> R.string.error_http_time_out
                            Error.LOCAL_NET_STATE -> R.string.error_http_net_state_error
                            Error.LOCAL_PARSE -> R.string.error_http_parse_error
                            Error.LOCAL_UNKNOWN -> R.string.error_http_unknown_error
                            Error.REMOTE_TOKEN_INVALID -> R.string.error_http_invalid_token
                            Error.LOCAL_VPN_PERMISSION -> R.string.error_http_unknown_error
                            Error.LOCAL_USER_EXPIRED -> R.string.user_expired
                            // 0 marks an error with no message: the callback receives null text,
                            // and a direct call returns an empty string.
                            Error.NO_RESTORE_ORDER -> 0
                            else -> R.string.error_http_unknown_error
                        }
                        errorTipCb?.let {
                            if(id == 0){
                                it.invoke(null, error)
                            }else{
                                it.invoke(context.getString(id), error)
                            }
                            return ""
                        }
                        if (id == 0) {
                            return ""
                        }
                        desc = context.getString(id)
                    }
                }

            return desc
    }

    /**
     * Joins the labelled fields in one space-separated line. For a success(x, 200) result this
     * gives "errorMsg: null apiCodeError: null error: LOCAL_UNKNOWN apiError: null errorsMsg: null
     * status: null code: 200 ". context is only null-checked.
     */
    fun getErrorMessageDetail(context: Context?): String {
        if (context == null) {
            return ""
        }

        var desc = ""

        desc += "errorMsg: $errorMsg "
        desc += "apiCodeError: $apiCodeError "
        desc += "error: $error "
        desc += "apiError: $apiError "
        desc += "errorsMsg: $errorsMsg "
        desc += "status: $status "
        desc += "code: $code "

        return desc
    }

    /**
     * An apiCodeError of UNKNOWN_ERROR replaces errorMsg with a generic localized string. No
     * factory sets apiCodeError, so only copy can trigger this case.
     */
    private fun resolveErrorMsg(context: Context):String?{
        if(this.apiCodeError  == ApiCodeError.UNKNOWN_ERROR){
            return context.getString(R.string.error_unknown_server_error)
        }
        return this.errorMsg
    }
}
