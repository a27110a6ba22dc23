/*
 * Wraps the account API calls of ApiService in Flowable streams of Resource, converting each
 * response with mapResource or mapDataResource and the shared Gson. Sign-in, registration and
 * binding calls fill in a pending invitation code from AppPreferences when the caller gives none,
 * and log whether one was sent and how the call ended. A successful sign-in stores the token and
 * account fields through saveAndUpdateAccount. The remote user-info call spreads its result to
 * AppCache, AppPreferences, the database user table, the connection log manager and RxBus events,
 * and the local reads turn the stored row back into a Resource. Side effects sit in doOnNext or
 * doOnSubscribe, so they run only once the returned Flowable is subscribed, and doOnNext steps run
 * again for each item it emits.
 */
package com.fenlabex.common.repo

import android.content.Context

import com.google.gson.Gson
import com.fenlabex.common.AppCommonConfig
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.database.FenlabexDB
import com.fenlabex.common.event.RxBus
import com.fenlabex.common.event.UpdateAdAvailableEvent
import com.fenlabex.common.event.UpdateUserInfoEvent
import com.fenlabex.common.log.ConnectionLogManager
import com.fenlabex.common.network.model.ApiResult
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.model.BaseRequest
import com.fenlabex.common.repo.model.BindingEmailOrPhoneRequest
import com.fenlabex.common.repo.model.ChangePasswordRequest
import com.fenlabex.common.repo.model.ConfirmQRLoginRequest
import com.fenlabex.common.repo.model.DeleteSessionRequest
import com.fenlabex.common.repo.model.FaceInitRequest
import com.fenlabex.common.repo.model.FaceInitResponse
import com.fenlabex.common.repo.model.FaceQueryRequest
import com.fenlabex.common.repo.model.FaceQueryResponse
import com.fenlabex.common.repo.model.FeedbackRequest
import com.fenlabex.common.repo.model.ForgetPasswordRequest
import com.fenlabex.common.repo.model.ForgetPasswordResponse
import com.fenlabex.common.repo.model.GetLinksResponse
import com.fenlabex.common.repo.model.GetMiscInfoResponse
import com.fenlabex.common.repo.model.GetOauthBindListResponse
import com.fenlabex.common.repo.model.GetQRInfoRequest
import com.fenlabex.common.repo.model.GetQRInfoResponse
import com.fenlabex.common.repo.model.GetRedeemCodeRequest
import com.fenlabex.common.repo.model.GetSessionResponse
import com.fenlabex.common.repo.model.GoogleLoginRequest
import com.fenlabex.common.repo.model.HuaweiLoginRequest
import com.fenlabex.common.repo.model.InviteAccelerateEncryptedRequest
import com.fenlabex.common.repo.model.InviteAcceleratePayload
import com.fenlabex.common.repo.model.InviteAccelerateResponse
import com.fenlabex.common.repo.model.LoginRequest
import com.fenlabex.common.repo.model.LoginResponse
import com.fenlabex.common.repo.model.OauthBindRequest
import com.fenlabex.common.repo.model.QQLoginRequest
import com.fenlabex.common.repo.model.RegisterByDeviceRequest
import com.fenlabex.common.repo.model.RegisterByDeviceResponse
import com.fenlabex.common.repo.model.RegisterRequest
import com.fenlabex.common.repo.model.RegisterResponse
import com.fenlabex.common.repo.model.ResetPasswordRequest
import com.fenlabex.common.repo.model.SendEmailRequest
import com.fenlabex.common.repo.model.SendEmailResponse
import com.fenlabex.common.repo.model.SendPhoneCodeRequest
import com.fenlabex.common.repo.model.SendPhoneCodeTvResponse
import com.fenlabex.common.repo.model.SetPasswordRequest
import com.fenlabex.common.repo.model.WeixinLoginRequest
import com.fenlabex.common.repo.modeltv.CheckOrderResponse
import com.fenlabex.common.repo.modeltv.CheckQRRequest
import com.fenlabex.common.repo.modeltv.CheckQRResponse
import com.fenlabex.common.repo.modeltv.GetOrderQRRequest
import com.fenlabex.common.repo.modeltv.GetOrderQRResponse
import com.fenlabex.common.repo.modeltv.InitQRRequest
import com.fenlabex.common.repo.modeltv.InitQRResponse
import com.fenlabex.common.repo.modeltv.SendPhoneCodeTvRequest
import com.fenlabex.common.repo.modeltv.SendPhoneCodeTvRequestEnc
import com.fenlabex.common.repo.resource.Resource
import com.fenlabex.common.repo.resource.mapDataResource
import com.fenlabex.common.repo.resource.mapResource
import com.fenlabex.common.utils.InviteAccelerateCipher
import com.github.kr328.clash.service.util.serializeToMapString

import io.reactivex.rxjava3.core.Flowable

import retrofit2.Response

import timber.log.Timber

/**
 * Holds no mutable state of its own: every value it keeps between calls lives in AppPreferences,
 * AppCache or the database passed in, so several instances over the same collaborators see the
 * same account.
 */
class UserRepository(
    private val context: Context,
    private val apis: ApiService,
    private val appPreferences: AppPreferences,
    private val db: FenlabexDB,
    private val appCache: AppCache,
    private val logManager: ConnectionLogManager,
    private val gson: Gson = Gson(),
) {
    /**
     * A code already set on the request always wins. The pending code is only a fallback, and
     * usePendingInvitationCode can switch that fallback off. For example, a request with code "X1"
     * sends "X1" whatever the flag says. A request with null sends the stored pending code when
     * the flag is true, and sends null when it is false.
     */
    fun login(loginRequest: LoginRequest, usePendingInvitationCode: Boolean = true): Flowable<Resource<LoginResponse>> {
        // copy leaves the caller's request unchanged, so the same LoginRequest can be retried and
        // the fallback is worked out again each time.
        val request = loginRequest.copy(
            invitation_code = loginRequest.invitation_code ?: if (usePendingInvitationCode) {
                pendingInvitationCode()
            } else {
                null
            },
        )
        // This is logged when the stream is built, before any subscription, so the entry appears
        // even if the Flowable is never subscribed.
        logInvitationCodeRequest("login", request.invitation_code)
        return apis.login(request)
            .mapResource(gson)
            .doOnNext {
                // Account data is saved only when the Resource reports success and also carries
                // data. A success with null data is logged as a success but stores nothing.
                if (it.success) {
                    logInvitationCodeResult("login", true)
                    it.data?.let { loginResponse ->
                        saveAndUpdateAccount(loginResponse)
                    }
                }
                if (!it.success) {
                    logInvitationCodeResult("login", false)
                }
            }
    }

    /**
     * Follows the same steps as login, except that the pending invitation code is always used when
     * the request has none. The same holds for the other sign-in methods below.
     */
    fun huaweiSignin(huaweiLoginRequest: HuaweiLoginRequest): Flowable<Resource<LoginResponse>> {
        val request = huaweiLoginRequest.copy(invitation_code = huaweiLoginRequest.invitation_code ?: pendingInvitationCode())
        logInvitationCodeRequest("huaweiSignin", request.invitation_code)
        return apis.huaweiSignin(request)
            .mapResource(gson)
            .doOnNext {
                if (it.success) {
                    logInvitationCodeResult("huaweiSignin", true)
                    it.data?.let { loginResponse ->
                        saveAndUpdateAccount(loginResponse)
                    }
                }
                if (!it.success) {
                    logInvitationCodeResult("huaweiSignin", false)
                }
            }
    }

    fun googleSignin(request: GoogleLoginRequest): Flowable<Resource<LoginResponse>> {
        val requestWithCode = request.copy(invitation_code = request.invitation_code ?: pendingInvitationCode())
        logInvitationCodeRequest("googleSignin", requestWithCode.invitation_code)
        return apis.googleSignin(requestWithCode)
            .mapResource(gson)
            .doOnNext {
                if (it.success) {
                    logInvitationCodeResult("googleSignin", true)
                    it.data?.let { loginResponse ->
                        saveAndUpdateAccount(loginResponse)
                    }
                }
                if (!it.success) {
                    logInvitationCodeResult("googleSignin", false)
                }
            }
    }

    fun wechatSignin(request: WeixinLoginRequest): Flowable<Resource<LoginResponse>> {
        val requestWithCode =
            request.copy(invitation_code = request.invitation_code ?: pendingInvitationCode())
        logInvitationCodeRequest("wechatSignin", requestWithCode.invitation_code)
        return apis.wechatSignin(requestWithCode)
            .mapResource(gson)
            .doOnNext {
                if (it.success) {
                    logInvitationCodeResult("wechatSignin", true)
                    it.data?.let { loginResponse ->
                        saveAndUpdateAccount(loginResponse)
                    }
                }
                if (!it.success) {
                    logInvitationCodeResult("wechatSignin", false)
                }
            }
    }

    fun qqSignin(request: QQLoginRequest): Flowable<Resource<LoginResponse>> {
        val requestWithCode = request.copy(invitation_code = request.invitation_code ?: pendingInvitationCode())
        logInvitationCodeRequest("qqSignin", requestWithCode.invitation_code)
        return apis.qqSignin(requestWithCode)
            .mapResource(gson)
            .doOnNext {
                if (it.success) {
                    logInvitationCodeResult("qqSignin", true)
                    it.data?.let { loginResponse ->
                        saveAndUpdateAccount(loginResponse)
                    }
                }
                if (!it.success) {
                    logInvitationCodeResult("qqSignin", false)
                }
            }
    }

    fun sendEmail(sendEmailRequest: SendEmailRequest): Flowable<Resource<SendEmailResponse>> {
        return apis.sendEmail(sendEmailRequest).mapResource(gson)
    }

    /**
     * Like the sign-in calls, it fills and logs the invitation code. It converts with
     * mapDataResource and saves no account data, so the stored token stays unchanged after
     * registering.
     */
    fun registerOrSetup(registerRequest: RegisterRequest): Flowable<Resource<RegisterResponse>> {
        val request = registerRequest.copy(invitation_code = registerRequest.invitation_code ?: pendingInvitationCode())
        logInvitationCodeRequest("registerOrSetup", request.invitation_code)
        return apis.registerOrSetup(request)
            .mapDataResource(gson)
            .logInvitationCodeOnSuccess("registerOrSetup")
    }

    fun registerByDevice(request: RegisterByDeviceRequest): Flowable<Resource<RegisterByDeviceResponse>> {
        return apis.registerByDevice(request)
            .mapResource(gson)
    }

    fun setPassword(setPasswordRequest: SetPasswordRequest): Flowable<Resource<ApiResult>> {
        return apis.setPassword(setPasswordRequest)
            .mapResource(gson)
    }

    /**
     * Binding also carries the pending invitation code when the request has none, and logs both
     * the request and its outcome through the shared helpers.
     */
    fun bindingEmailOrPhone(bindingEmailOrPhoneRequest: BindingEmailOrPhoneRequest): Flowable<Resource<ApiResult>> {
        val request =
            bindingEmailOrPhoneRequest.copy(invitation_code = bindingEmailOrPhoneRequest.invitation_code ?: pendingInvitationCode())
        logInvitationCodeRequest("bindingEmailOrPhone", request.invitation_code)
        return apis.bindingEmailOrPhone(request).mapResource(gson).logInvitationCodeOnSuccess("bindingEmailOrPhone")
    }

    fun getOrderQR(getOrderQRRequest: GetOrderQRRequest): Flowable<Resource<GetOrderQRResponse>> {
        return apis.getOrderQR(getOrderQRRequest).mapResource(gson)
    }

    /**
     * The GET-style calls pass their request flattened by serializeToMapString rather than the
     * object itself. Calls with nothing of their own to send use an empty BaseRequest.
     */
    fun getQRInfo(getQRInfoRequest: GetQRInfoRequest): Flowable<Resource<GetQRInfoResponse>> {
        return apis.getQRInfo(getQRInfoRequest.serializeToMapString()).mapResource(gson)
    }

    fun getOauthBindList(): Flowable<Resource<GetOauthBindListResponse>> {
        return apis.getOauthBindList(BaseRequest().serializeToMapString()).mapResource(gson)
    }

    fun oauthBind(request: OauthBindRequest): Flowable<Resource<ApiResult>> {
        return apis.oauthBind(request).mapResource(gson)
    }

    fun getLinks(): Flowable<Resource<GetLinksResponse>> {
        return apis.getLinks(BaseRequest().serializeToMapString()).mapResource(gson)
    }

    fun deleteAccount(): Flowable<Resource<ApiResult>> {
        return apis.deleteAccount(BaseRequest()).mapResource(gson)
    }

    fun getRedeemCode(getRedeemCodeRequest: GetRedeemCodeRequest): Flowable<Resource<ApiResult>> {
        return apis.getRedeemCode(getRedeemCodeRequest).mapResource(gson)
    }

    fun forgetPassword(forgetPassword: ForgetPasswordRequest): Flowable<Resource<ForgetPasswordResponse>> {
        return apis.forgetPassword(forgetPassword).mapResource(gson)
    }

    fun resetPassword(resetPasswordRequest: ResetPasswordRequest): Flowable<Resource<ApiResult>> {
        return apis.resetPassword(resetPasswordRequest).mapResource(gson)
    }

    fun logout(): Flowable<Resource<ApiResult>> {
        // The token is cleared in a doOnNext placed before mapResource, so it runs for every raw
        // response the call emits, whatever that response's outcome, and before the caller sees
        // the mapped Resource.
        return apis.logout(BaseRequest()).doOnNext { appPreferences.setToken(null) }.mapResource(gson)
    }

    fun changePassword(changePasswordRequest: ChangePasswordRequest): Flowable<Resource<ApiResult>> {
        return apis.changePassword(changePasswordRequest).mapResource(gson)
    }

    fun feedback(feedbackRequest: FeedbackRequest): Flowable<Resource<ApiResult>> {
        return apis.feedback(feedbackRequest).mapResource(gson)
    }

    fun deleteSession(deleteSessionRequest: DeleteSessionRequest): Flowable<Resource<ApiResult>> {
        return apis.deleteSession(deleteSessionRequest).mapResource(gson)
    }

    fun getSessionList(): Flowable<Resource<GetSessionResponse>> {
        return apis.getSessionList(BaseRequest().serializeToMapString()).mapResource(gson)
    }

    fun faceInit(faceInitRequest: FaceInitRequest): Flowable<Resource<FaceInitResponse>> {
        return apis.faceInit(faceInitRequest).mapResource(gson)
    }

    fun faceQuery(faceQueryRequest: FaceQueryRequest): Flowable<Resource<FaceQueryResponse>> {
        return apis.faceQuery(faceQueryRequest).mapResource(gson)
    }

    /**
     * Deletes every stored user row at once. The user table is used as a single-row store, as
     * getUserMiscInfoFromRemote shows.
     */
    fun deleteUserInfoFromUserDao() {
        db.userDao().deleteAll()
    }

    /**
     * Turns each emission of the stored row into a Resource. Code 0 is success, code 20001 becomes
     * Error.REMOTE_TOKEN_INVALID and any other code becomes Error.LOCAL_UNKNOWN, each carrying the
     * row's error text. For example, a stored row with code 20001 emits an error that the caller
     * can tell apart from other local failures.
     */
    fun getUserMiscInfoFromLocal(): Flowable<Resource<GetMiscInfoResponse>> {
        return db.userDao().getUserInfoFlowable().map {
            if (it.code == 0) {
                Resource.success(it)
            } else {
                if (it.code == 20001) {
                    Resource.error(Error.REMOTE_TOKEN_INVALID, it.error)
                } else {
                    Resource.error(Error.LOCAL_UNKNOWN, it.error)
                }
            }
        }
    }

    /**
     * One-shot suspend read of the same row, returning null when the DAO has none, with no
     * Resource wrapping.
     */
    suspend fun getUserMiscInfoFromLocalAsync(): GetMiscInfoResponse? {
        return db.userDao().getUserInfo()
    }

    /**
     * isOnUpdateUserInfoEvent stops the closing UpdateUserInfoEvent from being sent. A caller that
     * is already reacting to that event can refresh without setting off another round of the same
     * event.
     */
    fun getUserMiscInfoFromRemote(isOnUpdateUserInfoEvent: Boolean = false): Flowable<Resource<GetMiscInfoResponse>> {
        return apis.getUserMiscInfo(BaseRequest().serializeToMapString())
            .mapResource(gson)
            .doOnNext {
                // Every write below is skipped on failure or when the data is null, so a failed
                // refresh keeps the previously cached and stored values.
                if (it.success && it.data != null) {
                    appCache.setUserInfo(it.data)
                    appPreferences.setGoogleSubscriptionStatus(it.data.google_subscription_status ?: 0)
                    // The user id is stored only when the response has one. It is converted with
                    // toInt, so a missing id leaves the stored id unchanged.
                    it.data.user_id?.toInt()?.let { userId -> appPreferences.setUserId(userId) }
                    Timber.tag("testVipAd")
                        .d("appCache.isVip:" + appCache.isVip.toString() + "  it.data.expired == false:" + (it.data.expired == false))
                    // Compares the last VIP flag in preferences with the new one, where VIP means
                    // expired is exactly false. The ad event carries expired == true. For example,
                    // if the last value was VIP and expired is now true, the values differ and
                    // UpdateAdAvailableEvent(true) is sent. If expired is null, both comparisons
                    // give false, so the user counts as non-VIP and the event carries false.
                    if (appPreferences.isVipLast() != (it.data.expired == false)) {
                        Timber.tag("testVipAd").d("vip状态发生变化，重新加载广告")
                        RxBus.send(UpdateAdAvailableEvent(it.data.expired == true))
                    }
                    // A null expired sets isVip to false, matching the comparison above.
                    appCache.isVip = it.data.expired == false
                    // The flag is derived from appPreferences.isVip(), not from the appCache value
                    // set on the line above.
                    appCache.isNeedUseAdLogic().set(!appPreferences.isVip())
                    appPreferences.setCc(it.data.cc.toString())
                    // The delete runs before the insert, so the table ends up holding only this
                    // latest response.
                    db.runInTransaction {
                        db.userDao().deleteAll()
                        db.userDao().insert(it.data)
                    }
                    // Runs after the new row is stored, so the log manager can pick up the updated
                    // user data.
                    logManager.updateUserInfo()
                    if (!isOnUpdateUserInfoEvent) {
                        RxBus.send(UpdateUserInfoEvent())
                    }
                }
            }
    }

    /**
     * Inserts without deleting first, unlike the remote refresh, so the DAO's insert rules decide
     * what happens to an existing row.
     */
    suspend fun saveUserInfo(userInfo: GetMiscInfoResponse) {
        db.userDao().insert(userInfo)
    }

    /**
     * charge_id is passed as its own argument next to the flattened base request.
     */
    fun checkOrder(charge_id: Int): Flowable<Resource<CheckOrderResponse>> {
        return apis.checkOrder(charge_id, BaseRequest().serializeToMapString()).mapResource(gson)
    }

    fun initQR(initQRRequest: InitQRRequest): Flowable<Resource<InitQRResponse>> {
        return apis.initQR(initQRRequest).mapResource(gson)
    }

    fun checkQR(checkQRRequest: CheckQRRequest): Flowable<Resource<CheckQRResponse>> {
        return apis.checkQR(checkQRRequest.serializeToMapString()).mapResource(gson)
    }

    fun confirmQRLogin(confirmQRLoginRequest: ConfirmQRLoginRequest): Flowable<Resource<ApiResult>> {
        return apis.confirmQRLogin(confirmQRLoginRequest).mapResource(gson)
    }

    fun getSmsCode(sendPhoneCodeRequest: SendPhoneCodeRequest): Flowable<Resource<ApiResult>> {
        return apis.sendPhoneCode(sendPhoneCodeRequest).mapDataResource(gson)
    }

    fun getSmsCodeTv(sendPhoneCodeTvRequest: SendPhoneCodeTvRequest): Flowable<Resource<ApiResult>> {
        return apis.sendPhoneCodeTV(sendPhoneCodeTvRequest).mapDataResource(gson)
    }

    /**
     * Returns the raw retrofit Response with no Resource mapping, so the caller must check the
     * HTTP status and parse the body itself.
     */
    fun getSmsCodeEncTv(sendPhoneCodeTvRequest: SendPhoneCodeTvRequestEnc): Flowable<Response<SendPhoneCodeTvResponse>> {
        return apis.sendPhoneCodeEncTV(sendPhoneCodeTvRequest)
    }

    /**
     * Called only from the sign-in doOnNext blocks, after a successful response with data. The
     * cache's VIP flag is the inverse of expired, and the token and account fields overwrite
     * whatever preferences held before.
     */
    private fun saveAndUpdateAccount(it: LoginResponse) {
        appCache.setVip(!it.expired)
        appPreferences.setToken(it.token.access_token)
        appPreferences.setTokenType(it.token.token_type)
        appPreferences.setEmail(it.email)
        appPreferences.setUserId(it.user_id)
        appPreferences.setPhone(it.phone)
        appPreferences.setCc(it.cc)
    }

    /**
     * Builds a fresh payload on each call, so a new subscription to an earlier Flowable resends
     * the same encrypted parameter rather than current values.
     */
    fun reportInviteAccelerationSuccess(): Flowable<Resource<InviteAccelerateResponse>> {
        // Values missing from AppCommonConfig.mParamMap, or the device id missing from
        // preferences, become empty strings, so the payload never carries null for those fields.
        val payload = InviteAcceleratePayload(
            device = AppCommonConfig.mParamMap["device"] as String? ?: "",
            device_id = appPreferences.getDeviceId().orEmpty(),
            channel = AppCommonConfig.getUploadChannel(),
            app_version = AppCommonConfig.mParamMap["app_version"] as String? ?: "",
            package_name = AppCommonConfig.packageName,
            acceleration_status = ACCELERATION_STATUS_SUCCESS,
        )
        // The payload is turned into JSON with the shared Gson and then encrypted, and only the
        // encrypted string is placed in the request.
        val encryptedParam = InviteAccelerateCipher.encrypt(gson.toJson(payload))
        val request = InviteAccelerateEncryptedRequest(
            data = encryptedParam,
        )
        // The encrypted parameter is never logged, only the status value and the response summary
        // that follows.
        Timber.tag(INVITE_ACCELERATE_LOG_TAG).d("report prepared status=$ACCELERATION_STATUS_SUCCESS")
        return apis.inviteAccelerate(request)
            .mapResource(gson)
            .doOnSubscribe { Timber.tag(INVITE_ACCELERATE_LOG_TAG).d("report request sent") }
            .doOnNext {
                // The response is read through two data levels. The safe calls log null for any
                // missing level instead of throwing.
                Timber.tag(INVITE_ACCELERATE_LOG_TAG)
                    .d(
                        "report response success=${it.success} code=${it.code} " +
                            "rewardStatus=${it.data?.data?.accelerateStatus} message=${it.data?.data?.accelerateMessage} " +
                            "hours=${it.data?.data?.accelerateHours}"
                    )
            }
            .doOnError { Timber.tag(INVITE_ACCELERATE_LOG_TAG).d("report error type=${it.javaClass.simpleName}") }
    }

    /**
     * Logs the outcome of every emitted Resource, success or failure, with the same message the
     * sign-in methods write.
     */
    private fun <T> Flowable<Resource<T>>.logInvitationCodeOnSuccess(requestName: String): Flowable<Resource<T>> {
        return doOnNext {
            if (it.success) {
                logInvitationCodeResult(requestName, true)
            } else {
                logInvitationCodeResult(requestName, false)
            }
        }
    }

    private fun logInvitationCodeRequest(requestName: String, invitationCode: String?) {
        // Only the last four characters of the code are logged. For example, "ABCDEFGH" gives
        // hasInvitationCode=true suffix=EFGH, and null gives hasInvitationCode=false suffix=-.
        Timber.tag(INVITATION_LOG_TAG).d("request=$requestName hasInvitationCode=${invitationCode != null} suffix=${invitationCode?.takeLast(4) ?: "-"}")
    }

    private fun logInvitationCodeResult(requestName: String, success: Boolean) {
        // action=retain is written for both outcomes, and the pending code is never cleared in the
        // methods shown.
        Timber.tag(INVITATION_LOG_TAG).d("result request=$requestName success=$success action=retain")
    }

    /**
     * Reads the stored code each time it is called and logs the full value. A null result leaves
     * the request without an invitation code.
     */
    private fun pendingInvitationCode(): String? {
        val invitationCode = appPreferences.getPendingInvitationCode()
        Timber.tag(INVITATION_LOG_TAG).d("Get pendingInvitationCode=$invitationCode")
        return invitationCode
    }

    private companion object {
        const val INVITATION_LOG_TAG = "InvitationCode"
        const val INVITE_ACCELERATE_LOG_TAG = "InviteAccelerate"
        /**
         * Sent as the status field of the invite acceleration payload and echoed in the prepare
         * log.
         */
        const val ACCELERATION_STATUS_SUCCESS = 1
    }
}
