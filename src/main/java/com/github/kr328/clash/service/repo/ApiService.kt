/*
 * Retrofit endpoints for uploading connection info and logs; each returns a Flowable emitting the
 * raw HTTP Response that wraps ApiResult.
 */
package com.github.kr328.clash.service.repo

import com.github.kr328.clash.service.network.model.ApiResult
import com.github.kr328.clash.service.repo.model.ConnectionInfoRequest
import com.github.kr328.clash.service.repo.model.LogRequest
import io.reactivex.rxjava3.core.Flowable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {
    /**
     * Relative path, resolved against the Retrofit base URL; the request object is serialized as
     * the body.
     */
    @POST("api/2/log/connection-info")
    fun uploadConnectionInfo(@Body request: ConnectionInfoRequest): Flowable<Response<ApiResult>>

    @POST("api/2/log")
    fun uploadLog(@Body request: LogRequest): Flowable<Response<ApiResult>>
}
