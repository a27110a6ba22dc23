/*
 * Device facts that requests and log records carry: the locale tag as the system gives it, the
 * network type, the MAC address and the model.
 */
package com.fenlabex.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import java.util.Locale

/** The system locale's tag without normalising, e.g. "zh-CN" or "en-US". */
fun rawlanguageTAG(): String = Locale.getDefault().toLanguageTag()

/** "ETHERNET", "WIFI", "MOBILE", "OTHER" or "NONE" for the active network. */
fun getConnectedType(context: Context): String {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "NONE"
    return when {
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
        else -> "OTHER"
    }
}

/** The MAC address of eth1 or wlan0, "" when there is none. */
fun getMacInfo(): String = MyDeviceIdUtil.getMacAddress()

@get:JvmName("macInfoValue")
val macInfo: String
    get() = getMacInfo()

fun getSystemModel(): String = Build.MODEL

@get:JvmName("systemModelValue")
val systemModel: String
    get() = getSystemModel()
