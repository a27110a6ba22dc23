/*
 * Wraps each ApiService endpoint in a call that builds its request and returns an RxJava Flowable,
 * mostly of Resource values. Query-style calls flatten a BaseRequest or a specific request with
 * serializeToMapString, while calls such as bindRouter pass the request object itself. Results go
 * through mapResource with the shared gson, except getCaptcha, which uses mapDataResource, and
 * getSts, which returns the raw Retrofit Response. getAdsConfig also writes to appPreferences,
 * which getAdsConfigFromLocalSync reads back, and getStaticData writes to appCache, both only once
 * the Flowable is subscribed.
 */
package com.fenlabex.common.repo

import android.content.Context

import com.google.gson.Gson
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.network.model.ApiResult
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.model.AdsConfig
import com.fenlabex.common.repo.model.BaseRequest
import com.fenlabex.common.repo.model.GetLinksRequest
import com.fenlabex.common.repo.model.BindRouterRequest
import com.fenlabex.common.repo.model.GetBannersResponse
import com.fenlabex.common.repo.model.GetBindRouterListResponse
import com.fenlabex.common.repo.model.GetCaptchaResponse
import com.fenlabex.common.repo.model.GetClashRuleRequest
import com.fenlabex.common.repo.model.GetClashRuleResponse
import com.fenlabex.common.repo.model.GetCountryPhoneCodeResponse
import com.fenlabex.common.repo.model.GetHotSpotCategoriesResponse
import com.fenlabex.common.repo.model.GetHotSpotRequest
import com.fenlabex.common.repo.model.GetHotSpotResponse
import com.fenlabex.common.repo.model.GetNotificationRequest
import com.fenlabex.common.repo.model.GetNotificationStatisticsResponse
import com.fenlabex.common.repo.model.GetOrderResponse
import com.fenlabex.common.repo.model.GetOrdersRequest
import com.fenlabex.common.repo.model.GetPopupsGiftResponse
import com.fenlabex.common.repo.model.GetPopusResponse
import com.fenlabex.common.repo.model.GetStaticDataResponse
import com.fenlabex.common.repo.model.GetSubsResponse
import com.fenlabex.common.repo.model.IpResponse
import com.fenlabex.common.repo.model.MessageResponse
import com.fenlabex.common.repo.model.PostNotificationReadRequest
import com.fenlabex.common.repo.model.RspRouteInfo
import com.fenlabex.common.repo.model.SendHotSpotEventRequest
import com.fenlabex.common.repo.model.StsRequest
import com.fenlabex.common.repo.model.StsResponse
import com.fenlabex.common.repo.model.UnbindRouterRequest
import com.fenlabex.common.repo.model.UpdateInfoResponse
import com.fenlabex.common.repo.resource.Resource
import com.fenlabex.common.repo.resource.mapDataResource
import com.fenlabex.common.repo.resource.mapResource
import com.fenlabex.common.utils.getSystemModel
import com.github.kr328.clash.service.util.serializeToMapString

import io.reactivex.rxjava3.core.Flowable

import retrofit2.Response

/**
 * Holds no mutable state of its own, and all persistence goes to appCache and appPreferences. gson
 * defaults to a fresh instance and is shared by every mapResource call.
 */
class SystemRepository(
    private val context: Context,
    private val apis: ApiService,
    private val appCache: AppCache,
    private val appPreferences: AppPreferences,
    private val gson: Gson = Gson()
) {
    fun bindRouter(
        model: String,
        uuid: String
    ): Flowable<Resource<ApiResult>> {
        return apis.bindRouter(BindRouterRequest(model, uuid)).mapResource(gson)
    }

    fun checkIp(): Flowable<Resource<IpResponse>> {
        return apis.checkIp(BaseRequest().serializeToMapString()).mapResource(gson)
    }

    fun getAdsConfig(): Flowable<Resource<AdsConfig>> {
        // The save runs inside map, so it happens once per emitted Resource and only after
        // subscription. Any Resource carrying data is stored whatever its success flag, and a
        // result with null data leaves the previously stored config in place.
        return apis.getAdsConfig(BaseRequest().serializeToMapString()).mapResource(gson).map {
            if (it.data != null) {
                saveAdsConfigToLocal(it.data)
            }
            it
        }
    }

    fun getAdsConfigFromLocalSync(): AdsConfig? {
        // Synchronously parses the JSON written by saveAdsConfigToLocal with no network call, so
        // the result is the last stored config.
        return Gson().fromJson(appPreferences.adsConfig, AdsConfig::class.java)
    }

    fun getBanner(): Flowable<Resource<GetBannersResponse>> {
        return apis.getBanner(BaseRequest().serializeToMapString()).mapResource(gson)
    }

    fun getBindRouterList(): Flowable<Resource<GetBindRouterListResponse>> {
        return apis.getBindRouterList().mapResource(gson)
    }

    fun getCaptcha(): Flowable<Resource<GetCaptchaResponse>> {
        // This is the only call mapped with mapDataResource instead of mapResource.
        return apis.getCaptcha(BaseRequest().serializeToMapString()).mapDataResource(gson)
    }

    fun getClashRule(routeMode: Int, isTester: Boolean): Flowable<Resource<GetClashRuleResponse>> {
        // appPreferences.localVersion is read at call time and sent with the route mode and tester
        // flag in one map-string query.
        return apis.getClashRule(
            GetClashRuleRequest(
                routeMode,
                isTester,
                appPreferences.localVersion
            ).serializeToMapString()
        ).mapResource(
            gson
        )
    }

    fun getCountryPhoneCode(): Flowable<Resource<GetCountryPhoneCodeResponse>> {
        return apis.getCountryPhoneCode(BaseRequest().serializeToMapString()).mapResource(gson)
    }

    fun getHotSpot(
        categoriesSubIds: List<Int>,
        number: Int
    ): Flowable<Resource<GetHotSpotResponse>> {
        return apis.getHotSpot(GetHotSpotRequest(categoriesSubIds, number)).mapResource(gson)
    }

    fun getHotSpotCategories(): Flowable<Resource<GetHotSpotCategoriesResponse>> {
        return apis.getHotSpotCategories(BaseRequest().serializeToMapString()).mapResource(gson)
    }

    /**
     * Both paging arguments default to null and go unchanged into GetNotificationRequest.
     * getOrders follows the same pattern with per_page.
     */
    fun getNotification(page: Int? = null, page_size: Int? = null): Flowable<Resource<MessageResponse>> {
        return apis.getNotification(
            GetNotificationRequest(page, page_size).serializeToMapString()
        ).mapResource(
            gson
        )
    }

    fun getNotificationStatistics(): Flowable<Resource<GetNotificationStatisticsResponse>> {
        return apis.getNotificationStatistics(
            BaseRequest().serializeToMapString()
        ).mapResource(gson)
    }

    fun getOrders(page: Int? = null, per_page: Int? = null): Flowable<Resource<GetOrderResponse>> {
        return apis.getOrders(GetOrdersRequest(page, per_page).serializeToMapString())
            .mapResource(gson)
    }

    fun getPopupGift(id: String): Flowable<Resource<GetPopupsGiftResponse>> {
        // The id travels as its own argument, and the BaseRequest is passed as an object, not as a
        // map string.
        return apis.getPopupGift(id, BaseRequest()).mapResource(gson)
    }

    fun getPopupsList(): Flowable<Resource<GetPopusResponse>> {
        return apis.getPopupsList(BaseRequest().serializeToMapString()).mapResource(gson)
    }

    /**
     * getSystemModel() is evaluated on each call that omits model. This hits the same updateInfo
     * endpoint as getUpdateInfo, but with type set to router and the given version and model.
     */
    fun getRouterUpdateInfo(model: String = getSystemModel(), version: String): Flowable<Resource<UpdateInfoResponse>> {
        return apis.updateInfo(
            GetLinksRequest(type = "router", version = version, model = model)
                .serializeToMapString()
        ).mapResource(gson)
    }

    fun getRuteInfo(type: String): Flowable<Resource<RspRouteInfo>> {
        return apis.getRuteInfo(type, BaseRequest().serializeToMapString()).mapResource(gson)
    }

    fun getStaticData(): Flowable<Resource<GetStaticDataResponse>> {
        // Unlike getAdsConfig, static data is cached only when the Resource reports success and
        // carries data, so a failed response never overwrites appCache. The Resource is passed on
        // unchanged either way.
        return apis.getStaticData(BaseRequest().serializeToMapString()).mapResource(gson).map {
            if (it.success && it.data != null) {
                appCache.setStaticData(it.data)
            }
            it
        }
    }

    fun getSts(scope: String): Flowable<Response<StsResponse>> {
        // There is no Resource mapping here, so callers must check the HTTP status and body
        // themselves.
        return apis.getSts(StsRequest(scope).serializeToMapString())
    }

    fun getSubs(): Flowable<Resource<GetSubsResponse>> {
        return apis.getSubs(BaseRequest().serializeToMapString()).mapResource(gson)
    }

    fun getUpdateInfo(): Flowable<Resource<UpdateInfoResponse>> {
        // Sends a BaseRequest with its default field values, so the type, version and model that
        // getRouterUpdateInfo sets are not supplied here.
        return apis.updateInfo(BaseRequest().serializeToMapString()).mapResource(gson)
    }

    fun postNotificationRead(postNotificationReadRequest: PostNotificationReadRequest): Flowable<Resource<ApiResult>> {
        return apis.postNotificationRead(postNotificationReadRequest).mapResource(gson)
    }

    fun saveAdsConfigToLocal(config: AdsConfig) {
        // Each call replaces the stored JSON string that getAdsConfigFromLocalSync later parses.
        appPreferences.adsConfig = Gson().toJson(config)
    }

    fun sendHotSpotEvent(type: String): Flowable<Resource<ApiResult>> {
        return apis.sendHotSpotEvent(SendHotSpotEventRequest(type)).mapResource(gson)
    }

    fun unbindRouter(id: Int): Flowable<Resource<ApiResult>> {
        return apis.unbindRouter(UnbindRouterRequest(id)).mapResource(gson)
    }
}
