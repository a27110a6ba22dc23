/*
 * Builds a key–value list for bandwidth logs and hands it to LogUploadManager under the
 * client_bandwidth bucket. initTraffic clears the shared logKvList, then setPublicParameter
 * appends the device and app fields. Callers can add more entries through the public list before
 * calling upload. The upload callback tells ovTrafficCollectManager to clear its traffic info.
 */
package com.github.kr328.clash.service.log

import android.os.Build

import com.github.kr328.clash.service.BackgroundApp
import com.github.kr328.clash.service.data.preferences.AppPreferences
import com.github.kr328.clash.service.repo.ApiService
import com.github.kr328.clash.service.repo.model.Kv
import com.github.kr328.clash.service.util.getCountryCode
import com.github.kr328.clash.service.util.getScreen
import com.google.gson.Gson

import java.util.concurrent.CopyOnWriteArrayList

class ConnectLogManager(
    private val apiService: ApiService,
    private val gson: Gson,
    private val appPreferences: AppPreferences,
    private val logUploadManager: LogUploadManager
) {
    /**
     * A public CopyOnWriteArrayList, so callers can append from other threads while the uploader
     * iterates over a snapshot.
     */
    val logKvList: CopyOnWriteArrayList<Kv> = CopyOnWriteArrayList()


    /**
     * Falls back to the context's getCountryCode when the stored code is null, empty or "unknown"
     * in any letter case.
     */
    private fun getCountry(): String {
        var result = appPreferences.countryCode
        if (result.isNullOrEmpty() || "unknown".equals(result, true)) {
            result = BackgroundApp.backgroundApp.context.getCountryCode()
        }
        return result

    }

    /**
     * Clears the list before setPublicParameter so that a batch does not repeat the fields of the
     * previous batch.
     */
    private fun initTraffic() {
        logKvList.clear()
        setPublicParameter()
    }

    /**
     * Writes the same fields as ConnectInfoLogManager plus an empty LOCAL_IP. It only appends, so
     * calling it twice without clearing duplicates every key.
     */
    fun setPublicParameter() {
        logKvList.run {
            add(Kv(USER_ID, appPreferences.userId.toString()))
            add(
                Kv(
                    APP_VERSION,
                    BackgroundApp.backgroundApp.paramMap["app_version"].toString()
                )
            )
            add(Kv(DEVICE, "Android"))
            add(Kv(DEVICE_CODE, Build.BOARD))
            add(Kv(DEVICE_NAME, Build.PRODUCT))
            add(Kv(MODEL, Build.MODEL))
            add(Kv(HARD_WARE, Build.HARDWARE))
            add(Kv(OS_BRAND, Build.BRAND))
            add(Kv(OS_VERSION, Build.VERSION.RELEASE))
            add(Kv(NETWORK, ""))
            add(Kv(MAC, ""))
            add(Kv(CHANNEL, "google"))
            add(Kv(REGION, getCountry()))
            add(Kv(SCREEN, BackgroundApp.backgroundApp.context.getScreen()))
            add(Kv(BUNDLE_ID, BackgroundApp.backgroundApp.context.packageName))
            add(Kv(LOCAL_IP, ""))

        }
    }


    /**
     * Sends the list as it stands and does not clear it. The only cleanup is in the callback,
     * which resets the traffic collector's info.
     */
    fun upload() {
        logUploadManager.dealUploadLog(
            logKvList = logKvList,
            logStore = BANDWIDTH_STORE,
            cacheLogKey = "bandwidthLog",
            finalUploadCb = {
                BackgroundApp.backgroundApp.ovTrafficCollectManager.clearTrafficInfo()
            }
        )
    }

    /**
     * upload uses BANDWIDTH_STORE as its bucket. The other bucket names and most of the keys are
     * not referenced in this class.
     */
    companion object {
        const val AD_PRODUCER_LOG = "ad_producer_log"
        const val AD_CONSUMER_LOG = "ad_consumer_log"
        const val CLIENT_CONNECT_LOG = "client_connect_log"
        const val BANDWIDTH_STORE = "client_bandwidth"


        const val ANDROID_ID = "androidId"
        const val GET_SESSION = "getSession"
        const val ACTION_PATH = "actionPath"
        const val CONNECT_MODE = "connectMode"
        const val CHECKVPN_CONNECTION_ERROR_MSG = "checkvpn_connection_error_msg"
        const val CHECKVPN_CONNECTION_DURATION = "checkvpn_connection_duration"
        const val DURATION = "duration"
        const val CHECK_VPN = "checkVpn"
        const val CONNECT_START = "connect-start"
        const val CONNECT_SUCCESS = "connect-success"
        const val CONNECT_ERROR = "connect-error"
        const val CONNECT_ERROR_TIMEOUT = "connect-error-timeout"
        const val CONNECT_ON = "connect-on"
        const val USER_ID = "userId"
        const val APP_VERSION = "appVersion"
        const val DEVICE = "device"
        const val DEVICE_CODE = "deviceCode"
        const val DEVICE_NAME = "deviceName"
        const val MODEL = "model"
        const val HARD_WARE = "hardWare"
        const val OS_BRAND = "oSBrand"
        const val OS_VERSION = "osVersion"
        const val NETWORK = "network"
        const val MAC = "mac"
        const val CHANNEL = "channel"
        const val START = "start"
        const val SELECT_REGION = "selectRegion"
        const val STRATEGY = "strategy"
        const val REGION = "region"
        const val HOST = "host"
        const val LINK_STATUS = "linkStatus"
        const val KILL_SWITCH = "killSwitch"
        const val IS_VIP = "isVIP"
        const val SCREEN = "screen"
        const val BUNDLE_ID = "bundleId"
        const val LANGUAGE = "language"
        const val SYSTEM_VER = "systemVer"

        const val SERVER_NAME = "server_name"
        const val SERVER_IP = "server_ip"
        const val LOCAL_IP = "local_ip"


    }
}
