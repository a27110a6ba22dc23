/*
 * Turns Retrofit responses and RxJava Flowable streams of them into Resource values, sorting each
 * outcome into a success or a specific Error. A successful HTTP response goes through check, which
 * looks for a fixed set of codes in the body. A hit routes to createSuccessErrorResource;
 * otherwise the body becomes a success. A non-2xx response has its error body parsed by
 * getApiError, is offered first to the caller's interceptor, and is then mapped to a
 * token-invalid, parsed or unknown error. mapResource and mapDataResource build on
 * mapOriginalResource, then decide success again by whether the body code equals zero.
 */
package com.fenlabex.common.repo.resource

import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.fenlabex.common.network.model.ApiError
import com.fenlabex.common.network.model.ApiResult
import com.fenlabex.common.network.model.ApiResultData
import com.fenlabex.common.repo.ApiCodeError
import com.fenlabex.common.repo.Error
import io.reactivex.rxjava3.core.Flowable
import retrofit2.Response

// Returns (true, -1) when the body carries no known error code, otherwise (false, code).
fun <T> check(body: T?): Pair<Boolean, Int>{
    // Only ApiResultData and ApiResult bodies are inspected; any other type or a null body counts
    // as having no known code, so a null body from a 2xx response still becomes a success.
    return when (body) {
        is ApiResultData<*> -> {
            when (body.code) {
                // The same five codes appear in both branches and have matching cases in
                // createSuccessErrorResource; a code listed here without a case there falls
                // through to LOCAL_UNKNOWN.
                20000, 20001, 20010, 30003, 40007 -> Pair(false,
                    body.code
                )
                else -> Pair(true, -1)
            }
        }
        is ApiResult -> {
            when (body.code) {
                20000, 20001, 20010, 30003, 40007 -> Pair(false,
                    body.code
                )
                else -> Pair(true,
                    -1
                )
            }
        }
        else -> Pair(true, -1)
    }
}

/**
 * Builds an error Resource for a failed response with the same mapping as the non-2xx branch of
 * createResource; the interceptor may return its own Resource to replace the default, and
 * returning null keeps the default.
 */
fun  <T> createErrorResource(response: Response<*>,
                    gson: Gson,
                    interceptor: (Response<*>, ApiError?) -> Resource<T>? = { _, _ -> null }
): Resource<T> {
    val e = getApiError(response, gson)
    // Built lazily so the default error is only created when the interceptor returns null; NONE
    // skips locking because the value is read only within this call.
    val errorResource by lazy(LazyThreadSafetyMode.NONE) {
        if (e != null) {
            when (e.code) {
                // token invalid
                20001 -> {
                    // Code 20001 becomes REMOTE_TOKEN_INVALID without the parsed message; every
                    // other parsed code is passed through as the ApiError itself.
                    Resource.error<T>(Error.REMOTE_TOKEN_INVALID)
                }
                else -> {
                    Resource.error<T>(e)
                }
            }
        } else {
            // Reached when the error body is missing or could not be parsed.
            Resource.error<T>(Error.LOCAL_UNKNOWN)
        }
    }

    return interceptor.invoke(response, e) ?: errorResource
}

/**
 * Example: HTTP 200 with a body code of 20010 gives check (false, 20010), and
 * createSuccessErrorResource returns REMOTE_DEVICE_LIMIT with the body's error text; the same body
 * with code 5 gives (true, -1) and a success Resource holding the body and headers.
 */
fun <T> createResource(response: Response<T>,
                       gson: Gson,
                       interceptor: (Response<*>, ApiError?) -> Resource<T>? = { _, _ -> null }
): Resource<T> {
    return if (response.isSuccessful) {
        val body = response.body()
        val headers = response.headers()
        val (successful , code) = check(body)
        if (successful) {
            Resource.success(body, headers = headers)
        } else {
            createSuccessErrorResource(code, body, response, gson)
        }
    } else {
        // The interceptor is consulted only on this non-2xx path; codes found in a 2xx body never
        // reach it.
        val error = getApiError(response, gson)

        val errorResource by lazy(LazyThreadSafetyMode.NONE) {
            if (error != null) {
                when (error.code) {
                    // token invalid
                    20001 -> {
                        Resource.error<T>(Error.REMOTE_TOKEN_INVALID)
                    }
                    else -> {
                        Resource.error<T>(error)
                    }
                }
            } else {
                Resource.error<T>(Error.LOCAL_UNKNOWN)
            }
        }

        interceptor.invoke(response, error) ?: errorResource
    }
}


/**
 * getErrorDetails rebuilds the error text and the full ApiError from the body; codes 20001 and
 * 40007 attach no details, and a code outside the five cases yields LOCAL_UNKNOWN.
 */
fun <T> createSuccessErrorResource(code: Int,
                                   body: T?,
                                   response: Response<T>,
                                   gson: Gson
): Resource<T> {
    return when (code) {
        20000 -> Resource.error(
            Error.LOGOUT_IS_VIP,
            body?.let { getErrorDetails(it) }?.error,
            body?.let { getErrorDetails(it) })

        20001 -> Resource.error(Error.REMOTE_TOKEN_INVALID)

        20010 -> Resource.error(
            Error.REMOTE_DEVICE_LIMIT,
            body?.let { getErrorDetails(it) }?.error,
            body?.let { getErrorDetails(it) })

        30003 -> Resource.error(
            Error.REMOTE_MESSAGE,
            body?.let { getErrorDetails(it) }?.error,
            body?.let { getErrorDetails(it) })

        40007 -> {
            Resource.error(Error.ALREADY_REGISTERED)
        }

        else -> Resource.error(Error.LOCAL_UNKNOWN)
    }
}

private fun <T> getErrorDetails(it: T): ApiError? {
    return when (it) {
        is ApiResultData<*> -> {
            // status and error are placed inside string templates, so a null value becomes the
            // text "null" rather than a null field.
            ApiError(
                it.code,
                "${it.status}",
                "${it.error}",
                it.errors
            )
        }

        is ApiResult -> {
            ApiError(
                it.code,
                "${it.status}",
                "${it.error}",
                it.errors
            )
        }

        else -> {
            null
        }
    }
}

private fun getApiError(response: Response<*>, gson: Gson): ApiError? {
    var error: ApiError? = null
    // string() reads and consumes the error body, so the interceptor later receives the parsed
    // ApiError instead of a readable body.
    var errorBody = response.errorBody()?.string()

    try {
        error = gson.fromJson(errorBody, ApiError::class.java)
    } catch (ex: java.lang.Exception) {
        // Any parse failure is logged and swallowed, leaving null so callers fall back to
        // LOCAL_UNKNOWN.
        Logger.t("Http Handle").e("Error Data parsing failed")
    }
    return error

}

fun <T> Flowable<Response<ApiResultData<T>>>.mapDataResource(
    gson: Gson,
    interceptor: (Response<*>, ApiError?) -> Resource<ApiResultData<T>>? = { _, _ -> null }
): Flowable<Resource<T>> {
    // Unwraps ApiResultData into its inner data, copying code, status, errors and error onto the
    // Resource.
    return mapOriginalResource(gson, interceptor).map { resource ->
        if (resource.data != null) {
            // Success is decided again here: only a body code of zero counts, so a 2xx body with
            // code 12345 that check let through is marked failed with ApiCodeError.toError(12345).
            val isSuccessful: Boolean = resource.data.code == 0
            resource.copy(
                success = isSuccessful,
                data = resource.data.data,
                code = resource.data.code,
                status = resource.data.status,
                errorsMsg = resource.data.errors,
                errorMsg = resource.data.error,
                apiCodeError = if (!isSuccessful) {
                    val error = ApiCodeError.toError(resource.data.code)
                    error
                } else {
                    null
                })
        } else {
            // Without data the Resource is always marked failed; apiCodeError comes from the
            // parsed HTTP error body's code, or is UNKNOWN_ERROR if there was none.
            resource.copy(
                success = false,
                data = resource.data,
                code = resource.apiError?.code ?: null,
                apiCodeError = if (resource.apiError != null) ApiCodeError.toError(resource.apiError!!.code) else ApiCodeError.UNKNOWN_ERROR)
        }
    }
}

fun <T> Flowable<Response<T>>.mapOriginalResource(
    gson: Gson,
    interceptor: (Response<*>, ApiError?) -> Resource<T>? = { _, _ -> null }
): Flowable<Resource<T>> {
    // Each response is converted by createResource, and the throwable lambda turns a stream error
    // into an error Resource built by Error.getLocal.
    return this.map { response -> createResource(response, gson, interceptor)
    }.onErrorReturn { throwable -> createResource<T>(throwable) }
}

fun <T : ApiResult?> Flowable<Response<T>>.mapResource(
    gson: Gson,
    interceptor: (Response<*>, ApiError?) -> Resource<T>? = { _, _ -> null }
): Flowable<Resource<T>> {
    return mapOriginalResource(gson, interceptor).map { resource ->
        if (resource.data != null) {
            // Applies the same zero-code rule as mapDataResource but keeps the whole ApiResult as
            // data instead of unwrapping it.
            val isSuccessful: Boolean = resource.data.code == 0
            resource.copy(
                success = isSuccessful,
                data = resource.data,
                code = resource.data.code,
                status = resource.data.status,
                errorsMsg = resource.data.errors,
                errorMsg = resource.data.error,
                apiCodeError = if (!isSuccessful) {
                    val error = ApiCodeError.toError(resource.data.code)
                    error
                } else {
                    null
                })
        } else {
            resource.copy(
                success = false,
                data = resource.data,
                code = resource.apiError?.code ?: null,
                apiCodeError = if (resource.apiError != null) ApiCodeError.toError(resource.apiError!!.code) else ApiCodeError.UNKNOWN_ERROR
            )
        }
    }
}

fun <T> createResource(throwable: Throwable): Resource<T>
{
    // The throwable is classified only by Error.getLocal, never by an API code.
    return Resource.error(Error.getLocal(throwable))

}
