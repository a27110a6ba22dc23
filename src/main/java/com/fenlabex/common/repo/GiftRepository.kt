/*
 * Wraps three gift endpoints of ApiService, each returning a Flowable of Resource converted
 * through the shared Gson.
 */
package com.fenlabex.common.repo

import com.google.gson.Gson
import com.fenlabex.common.AppCommonConfig
import com.fenlabex.common.repo.model.BaseRequest
import com.fenlabex.common.repo.model.GetGiftBannerRequest
import com.fenlabex.common.repo.model.GetGiftDetailResponse
import com.fenlabex.common.repo.model.GetGiftsResponse
import com.fenlabex.common.repo.model.GetOrderGiftsResponse
import com.fenlabex.common.repo.resource.Resource
import com.fenlabex.common.repo.resource.mapDataResource
import com.fenlabex.common.repo.resource.mapResource
import com.github.kr328.clash.service.util.serializeToMapString
import io.reactivex.rxjava3.core.Flowable

class GiftRepository(
    private val apis: ApiService,
    private val gson: Gson = Gson()
) {


    /**
     * Passes true whenever AppCommonConfig.isRelease reports a non-release build, so only release
     * builds send the flag as false.
     */
    fun getGiftBanners(): Flowable<Resource<GetGiftsResponse>> = apis.getGiftBanners(
        GetGiftBannerRequest(!AppCommonConfig.isRelease())
            .serializeToMapString()
    ).mapResource(gson)

    /**
     * getGiftDetail flattens an empty BaseRequest into a map and uses mapDataResource, whereas
     * getOrderGifts below sends the BaseRequest object itself through mapResource.
     */
    fun getGiftDetail(id:Int): Flowable<Resource<GetGiftDetailResponse>> = apis.getGiftDetail(id,BaseRequest()
        .serializeToMapString()).mapDataResource(gson)

    fun getOrderGifts(id:Int): Flowable<Resource<GetOrderGiftsResponse>> = apis.getOrderGifts(id,BaseRequest()).mapResource(gson)

}
