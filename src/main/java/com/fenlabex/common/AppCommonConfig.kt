/*
 * Holds app-wide settings as a string-to-string parameter map that is assigned from outside, and
 * exposes typed getters that look up fixed keys in it. Every getter reads mParamMap on each call,
 * so assigning a new map takes effect right away. Boolean flags are parsed with String.toBoolean.
 * A missing key falls back to a default, which is false except for the GPS check. The Koin-backed
 * properties need Koin started before they are first read.
 */
package com.fenlabex.common

import android.app.PendingIntent
import android.content.Context
import com.fenlabex.common.preferences.AppPreferences
import org.koin.core.context.GlobalContext

object AppCommonConfig {
    // 存储传递的参数
    var mParamMap: Map<String, String> = emptyMap()

    var mainCls: Class<*>? = null
    /**
     * Used as the prefix for the intent action names in Action.
     */
    var packageName: String = ""
    var bootPendingIntent: PendingIntent? = null

    /**
     * Resolved from Koin's global container on first access and cached afterwards; reading it
     * before Koin starts throws.
     */
    val appPreferences by lazy {
        GlobalContext.get().get<AppPreferences>()
    }

    val context by lazy {
        GlobalContext.get().get<Context>()
    }

    fun getUploadChannel(): String {
        // A missing entry becomes the string "null" through toString rather than a null value.
        val channel = mParamMap[Key.CHANNEL].toString()
        // For example, device "tv" with channel "official" gives "official_website", while a phone
        // with channel "official" keeps "official".
        return if (isTvDevice() && channel == "official")
            "official_website"
        else channel
    }

    object Key {
        // 基础
        const val IS_RELEASE = "is_release"
        const val PACKAGE_NAME = "package_name"
        const val APP_NAME = "app_name"
        const val APP_VERSION = "app_version"
        const val APP_VERSION_CODE = "app_version_code"
        const val APP_ID = "appId"
        const val SYSTEM_VERSION = "system_version"
        const val WIDTH_HEIGHT = "width_height"

        // 渠道
        const val CHANNEL = "google"  // google，official，huawei ...
        const val DEVICE = "device"

        // 组织
        const val ORG = "org"

        // 网络相关
        const val IS_PROD_API = "is_prod_api"
        const val IS_ALLOW_GPS_CHECK = "is_allow_gps_check"
        const val IS_ENABLE_CLASH_LOG = "is_enable_clash_log"
        const val IS_ENABLE_NETWORK_LOG = "is_enable_network_log"
        const val IS_ENABLE_CONNECTION_LOG_TRACE = "is_enable_connection_log_trace"

        // 其它
        const val IS_USE_TEST_AD = "is_use_test_ad"
        const val IS_FORCE_USE_LOCAL_TEST_AD = "is_force_use_local_test_ad"
        const val IS_NEED_UPLOAD_CONNECTION_LOG = "is_need_upload_connection_log"
        const val IS_NEED_UPLOAD_ANALYTICS_TRACKING_LOG = "is_need_upload_analytics_tracking_log"
        const val IS_NEED_UPLOAD_LOCATION_TRACKING_LOG = "is_need_upload_location_tracking_log"
        const val IS_NEED_UPLOAD_AD_LOG = "is_need_upload_ad_log"
    }

    /**
     * 是否是正式包
     */
    fun isRelease(): Boolean {
        // toBoolean is true only for "true" in any letter case, so values such as "1" or "yes"
        // count as false; an absent key also gives false.
        return mParamMap[Key.IS_RELEASE]?.toBoolean() ?: false
    }

    fun appName(): String? {
        return mParamMap[Key.APP_NAME]
    }

    fun channel(): String? {
        return mParamMap[Key.CHANNEL]
    }

    /**
     * 是否是TV设备
     */
    fun isTvDevice(): Boolean {
        // Matches only the exact DEVICE_TV value "tv"; a missing device entry gives false.
        return mParamMap[Key.DEVICE] == DEVICE_TV
    }

    /**
     * 是否连接的是正式服务器
     */
    fun isProdApi(): Boolean {
        return mParamMap[Key.IS_PROD_API]?.toBoolean() ?: false
    }

    fun isGoogleChannel(): Boolean {
        // The comparison is exact and case-sensitive, so "Google" does not match.
        return mParamMap[Key.CHANNEL] == "google"
    }

    fun isHuaweiChannel(): Boolean {
        return mParamMap[Key.CHANNEL] == "huawei"
    }

    /**
     * 是否允许GPS检测
     */
    fun isAllowGpsCheck(): Boolean {
        // Unlike the other flags, an absent key defaults to true; a present value other than
        // "true" still gives false.
        return mParamMap[Key.IS_ALLOW_GPS_CHECK]?.toBoolean() ?: true
    }

    /**
     * 是否显示广告
     */
    fun isShowAd(): Boolean {
        // Ad display depends only on the release flag, so every release package shows ads.
        return isRelease()
    }

    fun isOfficialChannel(): Boolean {
        return mParamMap[Key.CHANNEL] == "official"
    }

    /**
     * Numeric form of the same flag that isEnableClashLogBoolean reads: 1 when the value parses as
     * true, otherwise 0.
     */
    fun isEnableClashLog(): Int {
        return if (mParamMap[Key.IS_ENABLE_CLASH_LOG]?.toBoolean() == true) 1
        else 0
    }

    fun isEnableClashLogBoolean(): Boolean {
        return mParamMap[Key.IS_ENABLE_CLASH_LOG]?.toBoolean() ?: false
    }

    fun isEnableConnectionLogTrace(): Boolean {
        return mParamMap[Key.IS_ENABLE_CONNECTION_LOG_TRACE]?.toBoolean() ?: false
    }

    fun isEnableNetworkLog(): Boolean {
        return mParamMap[Key.IS_ENABLE_NETWORK_LOG]?.toBoolean() ?: false
    }

    fun isNeedUploadConnectionLog(): Boolean {
        return mParamMap[Key.IS_NEED_UPLOAD_CONNECTION_LOG]?.toBoolean() ?: false
    }

    fun isNeedUploadAnalyticsTrackingLog(): Boolean {
        return mParamMap[Key.IS_NEED_UPLOAD_ANALYTICS_TRACKING_LOG]?.toBoolean() ?: false
    }

    fun isNeedUploadLocationTrackingLog(): Boolean {
        return mParamMap[Key.IS_NEED_UPLOAD_LOCATION_TRACKING_LOG]?.toBoolean() ?: false
    }

    fun isNeedUploadAdLog(): Boolean {
        return mParamMap[Key.IS_NEED_UPLOAD_AD_LOG]?.toBoolean() ?: false
    }

    fun isUseTestAd(): Boolean {
        return mParamMap[Key.IS_USE_TEST_AD]?.toBoolean() ?: false
    }

    fun isForceUseLocalTestAd(): Boolean {
        return mParamMap[Key.IS_FORCE_USE_LOCAL_TEST_AD]?.toBoolean() ?: false
    }
}
