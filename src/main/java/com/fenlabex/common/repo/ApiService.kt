/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, whose implementation Retrofit
 * builds at runtime from these annotations. Each method maps to one request. GET calls carry their
 * parameters through a @QueryMap, while POST, PATCH and DELETE calls mostly send a serialized
 * request object as the body. Every call returns a Flowable of retrofit2.Response, so nothing is
 * sent until something subscribes, and HTTP status codes stay readable on the Response instead of
 * surfacing as stream errors. Some bodies are declared as ApiResultData wrapping a model and
 * others as the model itself, so callers must unwrap each result according to the type its method
 * declares.
 */
package com.fenlabex.common.repo

import com.fenlabex.common.network.model.ApiResult
import com.fenlabex.common.network.model.ApiResultData
import com.fenlabex.common.repo.model.AdsConfig
import com.fenlabex.common.repo.model.AliyunLogUploadRequest
import com.fenlabex.common.repo.model.BaseRequest
import com.fenlabex.common.repo.model.BillingResponse
import com.fenlabex.common.repo.model.BindRouterRequest
import com.fenlabex.common.repo.model.BindingEmailOrPhoneRequest
import com.fenlabex.common.repo.model.ChangePasswordRequest
import com.fenlabex.common.repo.model.ChargesHuaweiResponse
import com.fenlabex.common.repo.model.ChargesPlayRequest
import com.fenlabex.common.repo.model.ChargesPlayResponse
import com.fenlabex.common.repo.model.CheckGpsAllowRequest
import com.fenlabex.common.repo.model.CheckGpsAllowResponse
import com.fenlabex.common.repo.model.ConfirmQRLoginRequest
import com.fenlabex.common.repo.model.ConnectRequest
import com.fenlabex.common.repo.model.ConnectResponse
import com.fenlabex.common.repo.model.CreateChargeRequest
import com.fenlabex.common.repo.model.CreateChargeResponse
import com.fenlabex.common.repo.model.CreateOrderResponse
import com.fenlabex.common.repo.model.CreateOrdersRequest
import com.fenlabex.common.repo.model.CreatePaypalSubscriptionRequest
import com.fenlabex.common.repo.model.CreatePaypalSubscriptionResponse
import com.fenlabex.common.repo.model.CreateWechatSubscriptionRequest
import com.fenlabex.common.repo.model.CreateWechatSubscriptionResponse
import com.fenlabex.common.repo.model.DeleteSessionRequest
import com.fenlabex.common.repo.model.DisconnectRequest
import com.fenlabex.common.repo.model.FaceInitRequest
import com.fenlabex.common.repo.model.FaceInitResponse
import com.fenlabex.common.repo.model.FaceQueryRequest
import com.fenlabex.common.repo.model.FaceQueryResponse
import com.fenlabex.common.repo.model.FeedbackRequest
import com.fenlabex.common.repo.model.ForgetPasswordRequest
import com.fenlabex.common.repo.model.ForgetPasswordResponse
import com.fenlabex.common.repo.model.GetBannersResponse
import com.fenlabex.common.repo.model.GetBindRouterListResponse
import com.fenlabex.common.repo.model.GetCaptchaResponse
import com.fenlabex.common.repo.model.GetClashRuleResponse
import com.fenlabex.common.repo.model.GetCountryPhoneCodeResponse
import com.fenlabex.common.repo.model.GetGiftDetailResponse
import com.fenlabex.common.repo.model.GetGiftsResponse
import com.fenlabex.common.repo.model.GetHotSpotCategoriesResponse
import com.fenlabex.common.repo.model.GetHotSpotRequest
import com.fenlabex.common.repo.model.GetHotSpotResponse
import com.fenlabex.common.repo.model.GetLinesResponse
import com.fenlabex.common.repo.model.GetLinksResponse
import com.fenlabex.common.repo.model.GetMiscInfoResponse
import com.fenlabex.common.repo.model.GetNotificationStatisticsResponse
import com.fenlabex.common.repo.model.GetOauthBindListResponse
import com.fenlabex.common.repo.model.GetOrderGiftsResponse
import com.fenlabex.common.repo.model.GetOrderResponse
import com.fenlabex.common.repo.model.GetPaypalSubscriptionResponse
import com.fenlabex.common.repo.model.GetPopupsGiftResponse
import com.fenlabex.common.repo.model.GetPopusResponse
import com.fenlabex.common.repo.model.GetQRInfoResponse
import com.fenlabex.common.repo.model.GetRedeemCodeRequest
import com.fenlabex.common.repo.model.GetSessionResponse
import com.fenlabex.common.repo.model.GetStaticDataResponse
import com.fenlabex.common.repo.model.GetSubsResponse
import com.fenlabex.common.repo.model.GoogleLoginRequest
import com.fenlabex.common.repo.model.HuaweiLoginRequest
import com.fenlabex.common.repo.model.InviteAccelerateEncryptedRequest
import com.fenlabex.common.repo.model.InviteAccelerateResponse
import com.fenlabex.common.repo.model.IpResponse
import com.fenlabex.common.repo.model.LoginRequest
import com.fenlabex.common.repo.model.LoginResponse
import com.fenlabex.common.repo.model.MessageResponse
import com.fenlabex.common.repo.model.OauthBindRequest
import com.fenlabex.common.repo.model.PatchChargeResponse
import com.fenlabex.common.repo.model.PostNotificationReadRequest
import com.fenlabex.common.repo.model.QQLoginRequest
import com.fenlabex.common.repo.model.QueryWechatSubscriptionResponse
import com.fenlabex.common.repo.model.RegisterByDeviceRequest
import com.fenlabex.common.repo.model.RegisterByDeviceResponse
import com.fenlabex.common.repo.model.RegisterRequest
import com.fenlabex.common.repo.model.RegisterResponse
import com.fenlabex.common.repo.model.ResetPasswordRequest
import com.fenlabex.common.repo.model.RspRouteInfo
import com.fenlabex.common.repo.model.SendConnectionInfoRequest
import com.fenlabex.common.repo.model.SendEmailRequest
import com.fenlabex.common.repo.model.SendEmailResponse
import com.fenlabex.common.repo.model.SendHotSpotEventRequest
import com.fenlabex.common.repo.model.SendPhoneCodeRequest
import com.fenlabex.common.repo.model.SendPhoneCodeTvResponse
import com.fenlabex.common.repo.model.SetPasswordRequest
import com.fenlabex.common.repo.model.StsResponse
import com.fenlabex.common.repo.model.UnbindRouterRequest
import com.fenlabex.common.repo.model.UpdateInfoResponse
import com.fenlabex.common.repo.model.WeixinLoginRequest
import com.fenlabex.common.repo.modeltv.CheckOrderResponse
import com.fenlabex.common.repo.modeltv.CheckQRResponse
import com.fenlabex.common.repo.modeltv.GetOrderQRRequest
import com.fenlabex.common.repo.modeltv.GetOrderQRResponse
import com.fenlabex.common.repo.modeltv.InitQRRequest
import com.fenlabex.common.repo.modeltv.InitQRResponse
import com.fenlabex.common.repo.modeltv.SendPhoneCodeTvRequest
import com.fenlabex.common.repo.modeltv.SendPhoneCodeTvRequestEnc

import io.reactivex.rxjava3.core.Flowable

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * No path starts with a slash, so Retrofit resolves each one relative to the base URL and keeps
 * any path segment that URL ends with; adding a leading slash would drop that segment. Each
 * subscription to a returned Flowable makes a fresh HTTP call that emits one Response and then
 * completes, so resubscribing or retrying repeats the request.
 */
interface ApiService {

    @GET("api/1/app/update-info")
    fun updateInfo(@QueryMap map: Map<String, String>): Flowable<Response<UpdateInfoResponse>>

    @GET("api/1/app/static-data")
    fun getStaticData(@QueryMap map: Map<String, String>): Flowable<Response<GetStaticDataResponse>>

    @GET("api/1/app/calling-code")
    fun getCountryPhoneCode(@QueryMap map: Map<String, String>): Flowable<Response<GetCountryPhoneCodeResponse>>

    /**
     * Unlike the neighbouring app GETs, the body is declared as ApiResultData wrapping
     * GetCaptchaResponse, so callers unwrap ApiResultData before reaching the captcha model.
     */
    @GET("api/2/captcha")
    fun getCaptcha(@QueryMap map: Map<String, String>): Flowable<Response<ApiResultData<GetCaptchaResponse>>>

    @GET("api/1/app/notifications/statistics")
    fun getNotificationStatistics(@QueryMap map: Map<String, String>): Flowable<Response<GetNotificationStatisticsResponse>>

    @GET("api/1/app/notifications")
    fun getNotification(@QueryMap map: Map<String, String>): Flowable<Response<MessageResponse>>

    /**
     * The plain ApiResult body type is shared by every call here that returns no dedicated model,
     * so a change to ApiResult affects all of them at once.
     */
    @POST("api/1/app/notifications/read")
    fun postNotificationRead(@Body request: PostNotificationReadRequest): Flowable<Response<ApiResult>>

    // get qr info
    @GET("api/1/user/qr/scan")
    fun getQRInfo(@QueryMap map: Map<String, String>): Flowable<Response<GetQRInfoResponse>>

    // TV login. qr req
    @POST("api/1/user/qr/req")
    fun initQR(@Body request: InitQRRequest): Flowable<Response<InitQRResponse>>

    // TV login. qr check
    @GET("api/1/user/qr/check")
    fun checkQR(@QueryMap map: Map<String, String>): Flowable<Response<CheckQRResponse>>

    // scan qr. confirm qr login
    @POST("api/1/user/qr/scan")
    fun confirmQRLogin(@Body request: ConfirmQRLoginRequest): Flowable<Response<ApiResult>>

    /**
     * Success is read from the ApiResult body together with the Response status, since a non-2xx
     * reply is still delivered as a Response rather than as a stream error.
     */
    @POST("api/1/user/binding")
    fun bindingEmailOrPhone(@Body bindingEmailOrPhoneRequest: BindingEmailOrPhoneRequest): Flowable<Response<ApiResult>>

    @POST("api/1/signin/google")
    fun googleSignin(@Body request: GoogleLoginRequest): Flowable<Response<LoginResponse>>

    /**
     * Only the Huawei sign-in sits under api/2, while the other sign-ins and the password login
     * use api/1. All of them return LoginResponse, so a change to that model touches every login
     * path.
     */
    @POST("api/2/signin/huawei")
    fun huaweiSignin(@Body request: HuaweiLoginRequest): Flowable<Response<LoginResponse>>

    @POST("api/1/signin/wechat")
    fun wechatSignin(@Body request: WeixinLoginRequest): Flowable<Response<LoginResponse>>

    @POST("api/1/signin/qq")
    fun qqSignin(@Body request: QQLoginRequest): Flowable<Response<LoginResponse>>

    @POST("api/1/user/set-password")
    fun setPassword(@Body request: SetPasswordRequest): Flowable<Response<ApiResult>>

    /**
     * The smscode and smscode1 endpoints take different request types but declare the same
     * ApiResultData of ApiResult, while the enc_sms call below returns its own response model.
     */
    @POST("api/1/user/smscode")
    fun sendPhoneCodeTV(@Body request: SendPhoneCodeTvRequest): Flowable<Response<ApiResultData<ApiResult>>>

    @POST("api/1/user/smscode1")
    fun sendPhoneCode(@Body request: SendPhoneCodeRequest): Flowable<Response<ApiResultData<ApiResult>>>

    @POST("api/1/user/enc_sms")
    fun sendPhoneCodeEncTV(@Body request: SendPhoneCodeTvRequestEnc): Flowable<Response<SendPhoneCodeTvResponse>>

    /**
     * The same setup endpoint serves both registering and setting up, with the RegisterRequest
     * body alone telling the cases apart; the result comes wrapped in ApiResultData.
     */
    @POST("api/1/user/setup")
    fun registerOrSetup(@Body request: RegisterRequest): Flowable<Response<ApiResultData<RegisterResponse>>>

    /**
     * Logout and account deletion both send only a BaseRequest body, so everything the server
     * needs for them must already be in that object.
     */
    @POST("api/1/logout")
    fun logout(@Body request: BaseRequest): Flowable<Response<ApiResult>>

    @POST("api/1/user/delete")
    fun deleteAccount(@Body request: BaseRequest): Flowable<Response<ApiResult>>

    /**
     * Starting a password reset returns a ForgetPasswordResponse, while the later reset-password
     * and change-password calls return only ApiResult.
     */
    @POST("api/1/user/forget-password")
    fun forgetPassword(@Body request: ForgetPasswordRequest): Flowable<Response<ForgetPasswordResponse>>

    @POST("api/1/user/reset-password")
    fun resetPassword(@Body request: ResetPasswordRequest): Flowable<Response<ApiResult>>

    @POST("api/1/user/change-password")
    fun changePassword(@Body request: ChangePasswordRequest): Flowable<Response<ApiResult>>

    @POST("api/1/login")
    fun login(@Body request: LoginRequest): Flowable<Response<LoginResponse>>

    @POST("api/1/app/user/register")
    fun registerByDevice(@Body request: RegisterByDeviceRequest): Flowable<Response<RegisterByDeviceResponse>>

    @POST("api/2/charges/huawei")
    fun chargesHuawei(@QueryMap map: Map<String, String>): Flowable<Response<ChargesHuaweiResponse>>

    @POST("api/1/charges/play")
    fun chargesPlay(@Body request: ChargesPlayRequest): Flowable<Response<ChargesPlayResponse>>

    /**
     * The same POST api/2/charges endpoint is declared again as getOrderQR with different request
     * and response types, so a change to the path or version must be made in both places.
     */
    @POST("api/2/charges")
    fun createCharge(@Body request: CreateChargeRequest): Flowable<Response<CreateChargeResponse>>

    @POST("api/1/orders")
    fun createOrders(@Body request: CreateOrdersRequest): Flowable<Response<CreateOrderResponse>>

    @GET("api/1/user/sessions")
    fun getSessionList(@QueryMap map: Map<String, String>): Flowable<Response<GetSessionResponse>>

    @HTTP(method = "DELETE", path = "api/1/user/sessions", hasBody = true)
    fun deleteSession(@Body deleteSessionRequest: DeleteSessionRequest): Flowable<Response<ApiResult>>

    @GET("api/1/user/oauth/bindings")
    fun getOauthBindList(@QueryMap map: Map<String, String>): Flowable<Response<GetOauthBindListResponse>>

    @POST("api/1/user/oauth/bind")
    fun oauthBind(@Body request: OauthBindRequest): Flowable<Response<ApiResult>>

    @GET("api/1/user/misc-info")
    fun getUserMiscInfo(@QueryMap map: Map<String, String>): Flowable<Response<GetMiscInfoResponse>>

    @POST("api/2/log")
    fun uploadLog(@Body request: AliyunLogUploadRequest): Flowable<Response<ApiResult>>

    /**
     * The invite-acceleration request type is the encrypted variant, so its body must be prepared
     * before this call.
     */
    @POST("api/1/app/invite/accelerate")
    fun inviteAccelerate(@Body request: InviteAccelerateEncryptedRequest): Flowable<Response<InviteAccelerateResponse>>

    @GET("api/1/app/links")
    fun getLinks(@QueryMap map: Map<String, String>): Flowable<Response<GetLinksResponse>>

    @GET("api/1/app/clash_rule")
    fun getClashRule(@QueryMap map: Map<String, String>): Flowable<Response<GetClashRuleResponse>>

    @GET("api/1/app/popups")
    fun getPopupsList(@QueryMap map: Map<String, String>): Flowable<Response<GetPopusResponse>>

    /**
     * Although named get, this is a POST. The id replaces {id} in the path, and a slash or percent
     * sign in it is percent-encoded instead of forming new path segments.
     */
    @POST("api/1/user/popups/{id}")
    fun getPopupGift(@Path("id") id: String, @Body baseRequest: BaseRequest): Flowable<Response<GetPopupsGiftResponse>>

    @GET("api/1/app/gifts")
    fun getGiftBanners(@QueryMap map: Map<String, String>): Flowable<Response<GetGiftsResponse>>

    /**
     * The Int id is formatted as a decimal into the path, e.g. 42 gives api/1/app/gifts/42. The
     * detail model comes wrapped in ApiResultData, unlike the gift list above.
     */
    @GET("api/1/app/gifts/{id}")
    fun getGiftDetail(
        @Path("id") id: Int,
        @QueryMap map: Map<String, String>
    ): Flowable<Response<ApiResultData<GetGiftDetailResponse>>>

    /**
     * The gift id goes into the path and the BaseRequest goes in the body; the result is a
     * GetOrderGiftsResponse rather than ApiResult.
     */
    @POST("api/1/orders/gifts/{id}")
    fun getOrderGifts(
        @Path("id") id: Int,
        @Body baseRequest: BaseRequest
    ): Flowable<Response<GetOrderGiftsResponse>>

    @GET("api/1/orders")
    fun getOrders(
        @QueryMap map: Map<String, String>
    ): Flowable<Response<GetOrderResponse>>

    /**
     * The line id replaces {lineID} in the path, and the ConnectRequest body travels alongside it.
     */
    @POST("api/2/line/connect/{lineID}")
    fun connect(
        @Path("lineID") lineID: Int,
        @Body connectRequest: ConnectRequest
    ): Flowable<Response<ConnectResponse>>

    /**
     * Disconnect uses its own request type but returns the same ConnectResponse as connect, so the
     * two share one response model.
     */
    @POST("api/2/line/disconnect/{lineID}")
    fun disconnect(
        @Path("lineID") lineID: Int,
        @Body connectRequest: DisconnectRequest
    ): Flowable<Response<ConnectResponse>>

    /**
     * With no line id in the path, the ConnectRequest body alone has to describe the lines
     * involved.
     */
    @POST("api/2/line/connectmultiple")
    fun connectMultiple(
        @Body request: ConnectRequest
    ): Flowable<Response<ConnectResponse>>

    @GET("api/1/goods")
    fun getGoods(
        @QueryMap map: Map<String, String>
    ): Flowable<Response<BillingResponse>>

    @GET("api/2/line")
    fun getLines(@QueryMap map: Map<String, String>): Flowable<Response<GetLinesResponse>>

    /**
     * The list string is placed into a single path segment. Any slash in it is percent-encoded,
     * and a value of exactly "." or ".." is rejected by Retrofit with an IllegalArgumentException.
     */
    @GET("api/1/route-info/{list}")
    fun getRuteInfo(
        @Path("list") list: String,
        @QueryMap map: Map<String, String>
    ): Flowable<Response<RspRouteInfo>>

    /**
     * GET and PATCH share the api/1/charges/{charge_id} path; this GET reads the charge as a
     * CheckOrderResponse.
     */
    @GET("api/1/charges/{charge_id}")
    fun checkOrder(
        @Path("charge_id") charge_id: Int,
        @QueryMap map: Map<String, String>
    ): Flowable<Response<CheckOrderResponse>>

    /**
     * GET and POST share this PayPal subscription path: GET queries it and the POST below creates
     * one. Both bodies come wrapped in ApiResultData.
     */
    @GET("api/1/charges/subscription/paypal")
    fun getPaypalSubscription(
        @QueryMap map: Map<String, String>
    ): Flowable<Response<ApiResultData<GetPaypalSubscriptionResponse>>>

    /**
     * The WeChat subscription path likewise pairs this GET query with a POST that creates the
     * subscription, and both results come wrapped in ApiResultData.
     */
    @GET("api/1/charges/subscription/wechat")
    fun queryWechatSubscription(
        @QueryMap map: Map<String, String>
    ): Flowable<Response<ApiResultData<QueryWechatSubscriptionResponse>>>

    /**
     * Subscription transactions come from the api/2 order path, not from the charges paths used
     * elsewhere for subscriptions.
     */
    @GET("api/2/order/transactions")
    fun getSubs(
        @QueryMap map: Map<String, String>
    ): Flowable<Response<GetSubsResponse>>

    @PATCH("api/1/charges/{charge_id}")
    fun patchCharge(
        @Path("charge_id") chargeId: Int,
        @QueryMap map: Map<String, String>
    ): Flowable<Response<PatchChargeResponse>>

    @GET("api/1/app/ads-config")
    fun getAdsConfig(@QueryMap map: Map<String, String>): Flowable<Response<AdsConfig>>

    @POST("api/1/charges/subscription/paypal")
    fun createPaypalSubscription(@Body request: CreatePaypalSubscriptionRequest): Flowable<Response<ApiResultData<CreatePaypalSubscriptionResponse>>>

    @POST("api/1/charges/subscription/wechat")
    fun createWechatSubscription(@Body request: CreateWechatSubscriptionRequest): Flowable<Response<ApiResultData<CreateWechatSubscriptionResponse>>>

    @POST("api/1/user/face/init")
    fun faceInit(@Body request: FaceInitRequest): Flowable<Response<FaceInitResponse>>

    @POST("api/1/app/feedbacks")
    fun feedback(@Body request: FeedbackRequest): Flowable<Response<ApiResult>>

    /**
     * Face verification is a two-step exchange: faceInit returns a FaceInitResponse, and faceQuery
     * is then called to get the outcome.
     */
    @POST("api/1/user/face/query")
    fun faceQuery(@Body request: FaceQueryRequest): Flowable<Response<FaceQueryResponse>>

    /**
     * Whether GPS use is allowed is decided by the server from the CheckGpsAllowRequest body and
     * returned as a CheckGpsAllowResponse.
     */
    @POST("api/1/app/gps-allow")
    fun checkGpsAllow(@Body checkGpsAllowRequest: CheckGpsAllowRequest): Flowable<Response<CheckGpsAllowResponse>>

    @GET("api/1/ip")
    fun checkIp(@QueryMap map: Map<String, String>): Flowable<Response<IpResponse>>

    /**
     * This is the only GET here with no parameters at all, so no query string is ever appended to
     * it.
     */
    @GET("api/1/user/router")
    fun getBindRouterList(): Flowable<Response<GetBindRouterListResponse>>

    /**
     * This path sits under site/ instead of api/, but it still resolves against the same base URL
     * as every other call.
     */
    @POST("site/vip/cd-key-client")
    fun getRedeemCode(@Body request: GetRedeemCodeRequest): Flowable<Response<ApiResult>>

    @POST("api/1/user/router/bind")
    fun bindRouter(@Body request: BindRouterRequest): Flowable<Response<ApiResult>>

    @POST("api/1/user/router/unbind")
    fun unbindRouter(@Body request: UnbindRouterRequest): Flowable<Response<ApiResult>>

    /**
     * Although named get, this POSTs to api/2/charges, the same endpoint as createCharge, with a
     * QR-order request and response model.
     */
    @POST("api/2/charges")
    fun getOrderQR(@Body request: GetOrderQRRequest): Flowable<Response<GetOrderQRResponse>>

    /**
     * Hotspot retrieval is a POST that sends a GetHotSpotRequest body, while the categories list
     * below is a plain GET.
     */
    @POST("api/1/hotspot/rand")
    fun getHotSpot(@Body request: GetHotSpotRequest): Flowable<Response<GetHotSpotResponse>>

    @POST("api/1/hotspot/event")
    fun sendHotSpotEvent(@Body request: SendHotSpotEventRequest): Flowable<Response<ApiResult>>

    @GET("api/1/hotspot/categories")
    fun getHotSpotCategories(@QueryMap map: Map<String, String>): Flowable<Response<GetHotSpotCategoriesResponse>>

    @GET("api/2/app/sts")
    fun getSts(@QueryMap map: Map<String, String>): Flowable<Response<StsResponse>>

    /**
     * Banners come from the api/2 internal-ads path and are read as GetBannersResponse.
     */
    @GET("api/2/internal-ads")
    fun getBanner(@QueryMap map: Map<String, String>): Flowable<Response<GetBannersResponse>>

    @POST("api/1/user/email")
    fun sendEmail(@Body sendEmailRequest: SendEmailRequest): Flowable<Response<SendEmailResponse>>

    /**
     * Connection info is posted under api/2/log next to uploadLog, but it uses its own request
     * type.
     */
    @POST("api/2/log/connection-info")
    fun sendConnectionInfo(@Body request: SendConnectionInfoRequest): Flowable<Response<ApiResult>>
}
