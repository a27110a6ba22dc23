/*
 * Collects key–value pairs that describe one proxy connection and hands them to LogUploadManager
 * under the connect_info bucket. All methods share logKvList and fill it in order: initLogInfo
 * clears it and appends device and app fields, setConnectInfo appends the session and
 * current-proxy fields, and upload sends the list and raises index. resetConnectionId starts a new
 * session with a new id and start time and zeroes the traffic peaks that updateMaxUploading and
 * updateMaxDownloading raise between uploads. setConnectInfo only appends, so calling it twice
 * without initLogInfo leaves every key in the list twice.
 */
package com.github.kr328.clash.service.log

import android.os.Build

import com.github.kr328.clash.core.model.ProxyGroup
import com.github.kr328.clash.service.BackgroundApp
import com.github.kr328.clash.service.data.preferences.AppPreferences
import com.github.kr328.clash.service.repo.model.Kv
import com.github.kr328.clash.service.util.getCountryCode
import com.github.kr328.clash.service.util.getMD5
import com.github.kr328.clash.service.util.getScreen

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList

class ConnectInfoLogManager(
    private val appPreferences: AppPreferences,
    private val logUploadManager: LogUploadManager
) {

    /**
     * A CopyOnWriteArrayList, so a reader iterates over a snapshot while another thread appends.
     * Entries keep their insertion order, and keys with the same name are never merged.
     */
    val logKvList: CopyOnWriteArrayList<Kv> = CopyOnWriteArrayList()


    /**
     * Counts the records in the current session. resetConnectionId sets it to 0, setConnectInfo
     * writes it, then upload raises it: after a reset the first record carries "0" and the next
     * one "1".
     */
    var index = 0
    var connectionId: String = ""
    var connectionStartTime: String = ""
    /**
     * Holds the session start as epoch milliseconds, set by resetConnectionId. setConnectInfo
     * computes elapsed minutes from it, and while it is 0 (before any reset) the duration entry is
     * left out.
     */
    var connection_duration = 0L
    /**
     * Peak readings: updateMaxUploading and updateMaxDownloading compare only the Long scale
     * values, and each String holds the text passed in with the current peak.
     */
    var maxUploading: String = ""
    var maxDownloading: String = ""
    var maxScaleUploading: Long = 0L
    var maxScaleDownloading: Long = 0L
    /**
     * resetConnectionId sets these totals to empty or 0, and setConnectInfo reports them as they
     * are; no other method in this class assigns them.
     */
    var uploaded: String = ""
    var downloaded: String = ""
    var scaleUploaded: Long = 0L
    var scaleDownloaded: Long = 0L

    /**
     * Joins the current millis and a random int from 0 to 99999 as text, then hashes it with
     * getMD5(false): millis 1000 with random 42 hash the string "100042".
     */
    private fun generateConnectionId(): String {
        return getMD5(System.currentTimeMillis().toString() + Random().nextInt(100000), false).toString()
    }


    /**
     * Call this before each setConnectInfo so that the record starts with the public fields and
     * holds nothing from the previous upload.
     */
    fun initLogInfo() {
        logKvList.clear()
        setPublicParameter()
    }

    /**
     * Sets index back to 0, takes a new id and a formatted start time, stores the start millis for
     * the duration entry, and clears all traffic peaks and totals.
     */
    fun resetConnectionId() {
        index = 0
        connectionStartTime = tansToString(System.currentTimeMillis())
        connectionId = generateConnectionId()
        connection_duration = System.currentTimeMillis()

        maxUploading = ""
        maxDownloading = ""
        maxScaleUploading = 0L
        maxScaleDownloading = 0L
        uploaded = ""
        downloaded = ""
        scaleUploaded = 0L
        scaleDownloaded = 0L
    }

    /**
     * Appends only when the group's now names one of its proxies, and otherwise leaves the list as
     * it was. Host and port come from splitting the proxy name on "-": "hk1-443-x" gives host
     * "hk1" and port "443", and a name with no "-" gives the whole name as host and an empty port.
     */
    fun setConnectInfo(proxyGroup: ProxyGroup) {
        proxyGroup?.let {
            val currentProxy = proxyGroup.proxies.find { proxy ->
                proxy.name == proxyGroup.now
            }

            currentProxy?.let {
                val host = currentProxy.name.split("-").firstOrNull() ?: ""
                val port = currentProxy.name.split("-").getOrNull(1) ?: ""
                logKvList.add(Kv(CONNECTION_ID, connectionId))
                logKvList.add(Kv(CONNECTION_START_TIME, connectionStartTime))
                logKvList.add(Kv(CONNECTION_INDEX, "$index"))
                // Whole minutes since resetConnectionId, with the remainder dropped: 150000 ms
                // elapsed gives 150000 / 1000 / 60 = 2.
                if (connection_duration != 0L) {
                    logKvList.add(
                        Kv(
                            CONNECTION_DURATION,
                            "${(System.currentTimeMillis() - connection_duration) / 1000 / 60}"
                        )
                    )                }//上次链接时长
                logKvList.add(Kv(SERVER_NAME, currentProxy.name))
                logKvList.add(Kv(SERVER_IP, host))
                logKvList.add(Kv(SERVER_PORT, port))
                logKvList.add(Kv(SERVER_DELAY, currentProxy.delay.toString()))
                logKvList.add(Kv(TYPE, currentProxy.type.toString()))
                // Stores the whole group's toString(), so this entry grows with the number of
                // proxies in the group.
                logKvList.add(Kv(PROXY_GROUP_DETAIL, proxyGroup.toString()))
                logKvList.add(Kv(MAX_UPLOADING, "$maxUploading"))
                logKvList.add(Kv(MAX_DOWNLOADING, "$maxDownloading"))
                logKvList.add(Kv(MAX_SCALE_UPLOADING, "$maxScaleUploading"))
                logKvList.add(Kv(MAX_SCALE_DOWNLOADING, "$maxScaleDownloading"))
                logKvList.add(Kv(UPLOADED, "$uploaded"))
                logKvList.add(Kv(DOWNLOADED, "$downloaded"))
                logKvList.add(Kv(SCALE_UPLOADED, "$scaleUploaded"))
                logKvList.add(Kv(SCALE_DOWNLOADED, "$scaleDownloaded"))
            }
        }
    }


    /**
     * Appends the device and app fields. initLogInfo calls it right after clearing the list.
     * NETWORK and MAC are always written as empty strings.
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

        }
    }

    /**
     * Keeps the largest scaleDownloading seen since the last reset, with its text. Equal or
     * smaller values change nothing, so after a reset a sample must be above 0 to be kept.
     */
    fun updateMaxDownloading(downloading: String, scaleDownloading: Long) {
        if (maxScaleDownloading < scaleDownloading) {
            maxScaleDownloading = scaleDownloading
            maxDownloading = downloading
        }
    }

    /**
     * Same rule as updateMaxDownloading, applied to the upload peak.
     */
    fun updateMaxUploading(uploading: String, scaleUploading: Long) {
        if (maxScaleUploading < scaleUploading) {
            maxScaleUploading = scaleUploading
            maxUploading = uploading
        }

    }

    /**
     * Raises index before sending, so the next setConnectInfo tags its record with the next
     * number. The list object itself is passed on and is not cleared here; initLogInfo clears it.
     * The callback does nothing.
     */
    fun upload() {
        index += 1
        logKvList.toString().let {
            logUploadManager.dealUploadLog(
                logKvList = logKvList,
                logStore = CONNECT_INFO_LOG,
                cacheLogKey = "connectInfoLog",
                finalUploadCb = {}
            )
        }
    }

    /**
     * Uses the stored country code unless it is null, empty or "unknown" in any letter case; in
     * that case it falls back to the context's getCountryCode.
     */
    private fun getCountry(): String {
        var result = appPreferences.countryCode
        if (result.isNullOrEmpty() || "unknown".equals(result, true)) {
            result = BackgroundApp.backgroundApp.context.getCountryCode()
        }
        return result

    }

    /**
     * Formats epoch millis as yyyy-MM-dd HH:mm:ss in the default time zone with an English locale,
     * and returns an empty string if formatting throws.
     */
    private fun tansToString(time: Long): String {
        var result = ""
        result = try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            sdf.format(time)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        return result
    }

    /**
     * CONNECT_INFO_LOG names the upload bucket, and the keys written into logKvList are the
     * constants used above. Many of these keys repeat ConnectLogManager's constants with the same
     * string values.
     */
    companion object {
        const val CONNECT_INFO_LOG = "connect_info"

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
        const val LOCAL_IP = "local_ip"

        const val CONNECTION_ID = "connection_id"
        const val CONNECTION_START_TIME = "connection_start_time"
        const val CONNECTION_INDEX = "connection_index"
        const val CONNECTION_DURATION = "connection_duration"
        const val SERVER_NAME = "server_name"
        const val SERVER_IP = "server_ip"
        const val SERVER_PORT = "server_port"
        const val SERVER_DELAY = "delay"
        const val TYPE = "type"
        const val PROXY_GROUP_DETAIL = "proxy_group_detail"
        const val MAX_UPLOADING = "max_uploading"
        const val MAX_DOWNLOADING = "max_downloading"
        const val MAX_SCALE_UPLOADING = "max_scale_uploading"
        const val MAX_SCALE_DOWNLOADING = "max_scale_downloading"
        const val UPLOADED = "uploaded"
        const val DOWNLOADED = "downloaded"
        const val SCALE_UPLOADED = "scale_uploaded"
        const val SCALE_DOWNLOADED = "scale_downloaded"




    }
}
