/*
 * Converts Retrofit responses, or stream exceptions, into Resource values. createResource handles
 * one finished response: a 2xx body passes through with its headers, and any other status has its
 * error body parsed as ApiError JSON. An optional interceptor can supply its own Resource first.
 * mapOriginalResource applies this to each emission and turns stream errors into local-error
 * Resources. mapResource then reads the ApiResult code inside the body, counts only code 0 as
 * success, and copies the server status, messages and ApiCodeError onto the Resource.
 */
package com.github.kr328.clash.service.repo.resource

import com.github.kr328.clash.service.network.model.ApiError
import com.github.kr328.clash.service.network.model.ApiResult
import com.github.kr328.clash.service.repo.ApiCodeError
import com.github.kr328.clash.service.repo.Error
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Flowable
import retrofit2.Response

/**
 * Does the same as the failure branch of createResource, but accepts a response of any body type.
 */
fun <T> createErrorResource(
    response: Response<*>,
    gson: Gson,
    interceptor: (Response<*>, ApiError?) -> Resource<T>? = { _, _ -> null }
): Resource<T> {
    // If the error body is missing or malformed, the failure is logged and the result is null,
    // which leads to LOCAL_UNKNOWN.
    val apiError: ApiError? = try {
        gson.fromJson(response.errorBody()?.string(), ApiError::class.java)
    } catch (e: Exception) {
        Logger.t("Http Handle").e("Error Data parsing failed")
        null
    }

    return interceptor(response, apiError) ?: when {
        apiError != null -> when (apiError.code) {
            else -> Resource.error(apiError)
        }
        else -> Resource.error(Error.LOCAL_UNKNOWN)
    }
}

fun <T> createResource(
    response: Response<T>,
    gson: Gson,
    interceptor: (Response<*>, ApiError?) -> Resource<T>? = { _, _ -> null }
): Resource<T> {
    // isSuccessful means a 2xx status; the body can still be null.
    return if (response.isSuccessful) {
        Resource.success(response.body(), headers = response.headers())
    } else {
        val apiError: ApiError? = try {
            gson.fromJson(response.errorBody()?.string(), ApiError::class.java)
        } catch (e: Exception) {
            Logger.t("Http Handle").e("Error Data parsing failed")
            null
        }
        // A non-null interceptor result replaces the default mapping. The default lambda always
        // returns null.
        interceptor(response, apiError) ?: when {
            apiError != null -> Resource.error(apiError)
            else -> Resource.error(Error.LOCAL_UNKNOWN)
        }
    }
}

fun <T> createResource(throwable: Throwable): Resource<T> = Resource.error(
    Error.getLocal(throwable)
)

fun <T> Flowable<Response<T>>.mapOriginalResource(
    gson: Gson,
    interceptor: (Response<*>, ApiError?) -> Resource<T>? = { _, _ -> null }
): Flowable<Resource<T>> {
    return this.map {
        createResource(it, gson, interceptor)
    }.onErrorReturn {
        createResource(it)
    }
}

fun <T: ApiResult> Flowable<Response<T>>.mapResource(
    gson: Gson,
    interceptor: (Response<*>, ApiError?) -> Resource<T>? = { _, _ -> null }
): Flowable<Resource<T>> {
    return mapOriginalResource(gson, interceptor)
        .map { resource ->
            val data = resource.data
            // HTTP success alone is not enough. HTTP 200 with body code 5 gives success false and
            // apiCodeError toError(5). A null body always gives false.
            val remoteSuccess = data?.code == 0
            resource.copy(
                success = remoteSuccess,
                data = data,
                code = data?.code ?: resource.apiError?.code,
                headers = resource.headers,
                error = resource.error,
                apiError = resource.apiError,
                errorsMsg = if (data != null) data.errors else resource.errorsMsg,
                status = if (data != null) data.status else resource.status,
                errorMsg = if (data != null) data.error else resource.errorMsg,
                apiCodeError = when {
                    remoteSuccess -> null
                    data != null -> ApiCodeError.toError(data.code)
                    resource.apiError != null -> ApiCodeError.toError(resource.apiError.code)
                    else -> ApiCodeError.UNKNOWN_ERROR
                }
            )
        }
}
