/*
 * Exposes app, connection and measurement settings as typed properties over a DPreference store
 * named after the package name plus "_app_preferences". Every getter reads its key with a fixed
 * default, and every setter writes straight back, so the class keeps no copies of stored values
 * apart from the device id behind deviceIdLazy. The token setter reads tokenType, so tokenType
 * must be set before token for the stored prefix to match.
 */
package com.github.kr328.clash.service.data.preferences

import android.content.Context
import android.text.TextUtils

import com.github.kr328.clash.service.util.Parser
import com.github.kr328.clash.service.util.getUUid
import com.fenlabex.common.utils.resettableLazy

import me.dozen.dpreference.DPreference

class AppPreferences(
    val context: Context,
    private val parser: Parser
) : DPreference(context, "${context.packageName}_app_preferences") {
    var bandwidth: Long
        get() = getPrefLong("bandwidth", 0L)
        set(value) = setPrefLong("bandwidth", value)

    var clearRewardTime: Boolean
        get() = getPrefBoolean("clearRewardTimeV2", true)
        set(value) = setPrefBoolean("clearRewardTimeV2", value)

    var countryCode: String
        get() = getPrefString("countryCode", "")
        set(value) = setPrefString("countryCode", value)

    var currentClashGroupName: String
        get() = getPrefString("currentClashGroupName", "")
        set(value) = setPrefString("currentClashGroupName", value)

    // Generates and stores a new device id the first time it is read
    var deviceId: String?
        get() {
            // A null or empty stored value counts as missing, so a new id is generated and written
            // back through the setter; later reads then return that same id instead of a fresh one
            // each time.
            var prefString: String? = getPrefString("deviceId", "")
            if (TextUtils.isEmpty(prefString)) {
                prefString = context.getUUid()
                deviceId = prefString
            }
            return prefString
        }
        set(value) = setPrefString("deviceId", value)

    private val deviceIdLazyDelegate = resettableLazy {
        deviceId
    }

    /**
     * Delegated to deviceIdLazyDelegate, whose value comes from the deviceId getter;
     * resetDeviceIdLazy calls reset on that delegate so the id can be read again.
     */
    val deviceIdLazy: String? by deviceIdLazyDelegate

    var disableProxyApps: String
        get() = getPrefString("disableProxyApps", "")
        set(value) {
            setPrefString("disableProxyApps", value)
        }

    var dnsDuration: Long
        get() = getPrefLong("dnsDuration", 0L)
        set(value) = setPrefLong("dnsDuration", value)

    var dnsSuccess: Boolean
        get() = getPrefBoolean("dnsSuccess", false)
        set(value) = setPrefBoolean("dnsSuccess", value)


    var durationTimeForOv: Long
        get() = getPrefLong("durationTimeForOv", 0L)
        set(value) = setPrefLong("durationTimeForOv", value)


    var firstLocalRewardTime: Long
        get() = getPrefLong("firstLocalRewardTime", 7200000L)
        set(value) = setPrefLong("firstLocalRewardTime", value)

    /**
     * Returns -1 while nothing is stored, which keeps an unset value apart from a measured
     * duration of 0.
     */
    var httpDuration: Long
        get() = getPrefLong("httpDuration", -1L)
        set(value) = setPrefLong("httpDuration", value)

    var httpSuccess: Int
        get() = getPrefInt("httpSuccessV2", -1)
        set(value) = setPrefInt("httpSuccessV2", value)

    var icmpDelay: Long
        get() = getPrefLong("icmpDelay", 0L)
        set(value) = setPrefLong("icmpDelay", value)

    /**
     * Kept as a string and parsed with toFloat on each read, so the default "0" gives 0.0f, and a
     * non-numeric stored value throws NumberFormatException.
     */
    var icmpLoss: Float
        get() = getPrefString("icmpLoss", "0")
            .toFloat()
        set(value) = setPrefString("icmpLoss", value.toString())

    var lineName: String
        get() = getPrefString("lineName", "").toString()
        set(value) = setPrefString("lineName", value)

    var localIp: String
        get() = getPrefString("localIp", "")
        set(value) = setPrefString("localIp", value)

    /**
     * Both accessors lock on this, so reads and writes through this property are serialized. An
     * unparsable stored string reads as 0 rather than throwing, so "abc" gives 0L.
     */
    var localRewardTime: Long
        get(): Long = synchronized(this) {
            getPrefString("localRewardTimeV2", "0").toLongOrNull() ?: 0L
        }
        set(value) = synchronized(this) {
            with(value.toString()){
                try {
                    setPrefString("localRewardTimeV2", this)
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
        }

    var protoNameConnected: String
        get() = getPrefString("protoNameConnected", "").toString()
        set(value) = setPrefString("protoNameConnected", value)

    var protoConnected: String
        get() = getPrefString("protoConnected", "").toString()
        set(value) = setPrefString("protoConnected", value)

    var proxyApps: String
        get() = getPrefString("proxyApps", "")
        set(value) = setPrefString("proxyApps", value)

    var proxyRulesAppDirect: String
        get() = getPrefString("proxyRulesAppDirect", "").toString()
        set(value) = setPrefString("proxyRulesAppDirect", value)

    var serverId: Int
        get() = getPrefInt("serverId", 0)
        set(value) = setPrefInt("serverId", value)

    var serverIp: String
        get() = getPrefString("serverIp", "")
        set(value) = setPrefString("serverIp", value)

    var serverName: String
        get() = getPrefString("serverName", "").toString()
        set(value) = setPrefString("serverName", value)

    var token: String?
        get() = getPrefString("accessToken", null)
        set(value) {
            // A null or empty value clears the stored token. Otherwise the current tokenType is
            // prepended, so tokenType "Bearer" and value "abc" store "Bearer abc", which the
            // getter returns unchanged.
            val tokenValue =
                if (value.isNullOrEmpty()) null else tokenType + " " + value
            setPrefString("accessToken", tokenValue)
        }

    var tokenType: String
        get() = getPrefString("tokenType", "Bearer")
        set(value) = setPrefString("tokenType", value.takeIf { it.isNotEmpty() } ?: "Bearer")

    var userId: Int
        get() = getPrefInt("userId", 0)
        set(value) = setPrefInt("userId", value)

    val isProxyApps: Boolean
        get() = true

    fun resetDeviceIdLazy() {
        deviceIdLazyDelegate.reset()
    }

    fun setProxyApps(value: Boolean) {
        setPrefBoolean("isProxyApps", value)
    }

    companion object {
        /**
         * Matches the key that serverName reads and writes.
         */
        const val SERVER_NAME = "serverName"
    }
}
