/*
 * Collects per-request key-value lists of device, app and network details for log records.
 * logKvListMap maps each request id to its own mutable list. updateKv is its write path: it
 * creates the list on first use and overwrites an existing key rather than adding a duplicate.
 * buildCommonLog fills the user, network, MAC and region entries for one request. The two
 * initCommonKvList variants return fresh fixed lists of common fields, which differ in the
 * spelling of the app and OS version keys and in the extra entries they carry.
 */
package com.fenlabex.common.log

import android.content.Context
import android.os.Build
import com.jaredrummler.android.device.DeviceName
import com.fenlabex.common.AppCommonConfig
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.network.util.DomainProvider
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.model.Kv
import com.fenlabex.common.utils.getConnectedType
import com.fenlabex.common.utils.getMacInfo
import com.github.kr328.clash.service.util.getScreen
import com.fenlabex.common.utils.rawlanguageTAG

open class BaseLogManager(
    val context: Context,
    @get:JvmName("appPreferencesValue")
    val appPreferences: AppPreferences,
    val appCache: AppCache
) {

    /**
     * This is the runtime class name, so each subclass gets its own tag.
     */
    protected val TAG = javaClass.simpleName

    /**
     * These are the key names written into records. The _SNAKE variants use the snake_case
     * spellings that initTrackingCommonKvList sends.
     */
    companion object {
        const val ANDROID_ID = "androidId"
        const val APP_VERSION = "appVersion"
        const val APP_VERSION_SNAKE = "app_version"
        const val BUNDLE_ID = "bundleId"
        const val CHANNEL = "channel"
        const val DEVICE = "device"
        const val DEVICE_CODE = "deviceCode"
        const val DEVICE_NAME = "deviceName"
        const val HARD_WARE = "hardWare"
        const val HOST = "host"
        const val LANGUAGE = "language"
        const val MAC = "mac"
        const val MODEL = "model"
        const val NETWORK = "network"
        const val NICK_NAME = "nickName"
        const val OS_BRAND = "oSBrand"
        const val OS_VERSION = "osVersion"
        const val OS_VERSION_SNAKE = "os_version"
        const val PACKAGE_NAME = "package_name"
        const val REGION = "region"
        const val SCREEN = "screen"
        const val SYSTEM_VER = "systemVer"
        const val USER_ID = "userId"
        const val UUID = "uuid"
    }

    // requestId-(list of key value)
    @get:JvmName("logKvListMapValue")
    protected val logKvListMap: MutableMap<String, MutableList<Kv>> = mutableMapOf()

    protected fun getLogKvListMap() = logKvListMap

    fun getAppPreferences() = appPreferences

    /**
     * 用户id
     * 网络状态
     * mac 位置”mac
     * 所在地区”region
     */
    fun buildCommonLog(requestId: String) {
        // Each call goes through updateKv, so calling buildCommonLog twice for the same requestId
        // refreshes these four values instead of duplicating them. A missing MAC or region becomes
        // an empty string.
        updateKv(requestId, USER_ID, appPreferences.userId.toString())
        updateKv(requestId, NETWORK, getConnectedType(context))
        updateKv(requestId, MAC, appCache.macAddress ?: "")
        updateKv(requestId, REGION, appCache.location ?: "")
    }

    /**
     * 公共参数：安卓ID、APP版本号、bundleID、渠道、设备代码、设备名称等
     */
    protected fun initCommonKvList(): List<Kv> {
        val androidIdKv = Kv(ANDROID_ID, appPreferences.deviceIdLazy.toString())
        // mParamMap lookups go through toString, so an absent key yields the text "null" rather
        // than an empty value.
        val appVersionKv = Kv(APP_VERSION, AppCommonConfig.mParamMap["app_version"].toString())
        val bundleIdKv = Kv(BUNDLE_ID, context.packageName)
        val channelKv = Kv(CHANNEL, AppCommonConfig.mParamMap["google"].toString())
        return listOf(
            androidIdKv,
            appVersionKv,
            bundleIdKv,
            channelKv,
            Kv(DEVICE_CODE, appCache.deviceInfo?.codename ?: ""),
            Kv(DEVICE_NAME, DeviceName.getDeviceName()),
            Kv(HARD_WARE, Build.HARDWARE),
            Kv(LANGUAGE, rawlanguageTAG()),
            Kv(MAC, ""),
            Kv(MODEL, Build.MODEL),
            Kv(NETWORK, ""),
            Kv(HOST, DomainProvider.getDomain()),
            Kv(OS_BRAND, Build.BRAND),
            Kv(OS_VERSION, Build.VERSION.RELEASE),
            Kv(SYSTEM_VER, Build.VERSION.SDK_INT.toString()),
            Kv(SCREEN, context.getScreen()),
            Kv(UUID, appPreferences.deviceIdLazy.toString())
        )
    }

    /**
     * 公共参数：安卓ID、APP版本号、bundleID、渠道、设备代码、设备名称、包名等
     */
    protected fun initTrackingCommonKvList(): List<Kv> {
        val androidIdKv = Kv(ANDROID_ID, appPreferences.deviceIdLazy.toString())
        // Same shape as initCommonKvList, but it uses the app_version and os_version keys, adds
        // package_name and device, and fills MAC from getMacInfo instead of leaving it empty.
        val appVersionKv = Kv(APP_VERSION_SNAKE, AppCommonConfig.mParamMap["app_version"].toString())
        val bundleIdKv = Kv(BUNDLE_ID, context.packageName)
        val channelKv = Kv(CHANNEL, AppCommonConfig.mParamMap["google"].toString())
        return listOf(
            androidIdKv,
            appVersionKv,
            bundleIdKv,
            channelKv,
            Kv(DEVICE_CODE, appCache.deviceInfo?.codename ?: ""),
            Kv(DEVICE_NAME, DeviceName.getDeviceName()),
            Kv(PACKAGE_NAME, AppCommonConfig.packageName),
            Kv(HARD_WARE, Build.HARDWARE),
            Kv(DEVICE, AppCommonConfig.mParamMap["device"].toString()),
            Kv(LANGUAGE, rawlanguageTAG()),
            Kv(MAC, getMacInfo()),
            Kv(MODEL, Build.MODEL),
            Kv(NETWORK, ""),
            Kv(HOST, DomainProvider.getDomain()),
            Kv(OS_BRAND, Build.BRAND),
            Kv(OS_VERSION_SNAKE, Build.VERSION.RELEASE),
            Kv(SYSTEM_VER, Build.VERSION.SDK_INT.toString()),
            Kv(SCREEN, context.getScreen()),
            Kv(UUID, appPreferences.deviceIdLazy.toString())
        )
    }

    /**
     * update value in key-value list, adding the key if it is missing
     */
    fun updateKv(requestId: String, key: String, value: String) {
        // The first write for a requestId creates its list, so callers need no separate setup
        // step.
        if (logKvListMap[requestId] == null) {
            logKvListMap[requestId] = mutableListOf()
        }
        // A linear search by key keeps at most one Kv per key within a request, as long as every
        // write uses this method. For example, updateKv("r1", "network", "wifi") followed by
        // updateKv("r1", "network", "4g") leaves one entry whose value is 4g.
        val kv = logKvListMap[requestId]?.find { it.key == key }
        if (kv == null) {
            logKvListMap[requestId]?.add(Kv(key, value))
        } else {
            // The existing Kv is mutated in place, so anyone holding that request's list sees the
            // new value.
            kv.value = value
        }
    }

}
