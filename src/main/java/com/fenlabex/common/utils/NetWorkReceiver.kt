/*
 * Reacts to connectivity broadcasts by posting bus events and reporting the connection state to an
 * optional callback. It reads and writes the shared app cache flag isFirstReceiveGetGiftsDataEvent
 * across broadcasts, and that flag is never cleared here. A connected Wi-Fi or mobile network
 * posts a banner update, posts a gifts-data request if the flag is set, and reports true. Any
 * other state sets the flag and reports false.
 */
package com.fenlabex.common.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.event.GetGiftsDataEvent
import com.fenlabex.common.event.RxBus
import com.fenlabex.common.event.UpdateBannerEvent
import timber.log.Timber

class NetWorkReceiver (
    val appCache: AppCache,
    val onNetworkChangeCb: ((Boolean) -> Unit)? = null
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            // Broadcasts that carry no network info are ignored entirely.
            val networkInfo: NetworkInfo? = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO)
            if (networkInfo != null) {
                if (NetworkInfo.State.CONNECTED == networkInfo.state && networkInfo.isAvailable) {
                    // Connected networks of other types fall through with no event, no flag change
                    // and no callback.
                    if (networkInfo.type == ConnectivityManager.TYPE_WIFI || networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                        RxBus.send(UpdateBannerEvent())
                        // A connect seen while the flag is false is filtered out and only sets the
                        // flag, so only later connects post a gifts-data request.
                        if (appCache.isFirstReceiveGetGiftsDataEvent) {
                            RxBus.send(GetGiftsDataEvent(false))
                            Timber.tag("testGift").d("send GetGiftsDataEvent")
                        } else {
                            appCache.isFirstReceiveGetGiftsDataEvent = true
                            Timber.tag("testGift").d("send GetGiftsDataEvent 已过滤")
                        }
                        getConnectionType(networkInfo.type)
                        Timber.tag("testGetRefresh").d(getConnectionType(networkInfo.type) + " 已连接")
                        if (onNetworkChangeCb != null) {
                            onNetworkChangeCb.invoke(true)
                        }
                    }
                } else {
                    // Losing the network sets the flag, so the next Wi-Fi or mobile connect posts
                    // a gifts-data request.
                    appCache.isFirstReceiveGetGiftsDataEvent = true
                    if (onNetworkChangeCb != null) {
                        onNetworkChangeCb.invoke(false)
                    }
                    getConnectionType(networkInfo.type)
                }
            }
        }
    }

    /**
     * Maps a ConnectivityManager type to a log label; any type other than mobile or Wi-Fi yields
     * an empty string.
     */
    private fun getConnectionType(type: Int): String {
        var connType = ""
        when (type) {
            ConnectivityManager.TYPE_MOBILE -> {
                connType = "3-4G网络数据"
            }
            ConnectivityManager.TYPE_WIFI -> {
                connType = "WIFI网络"
            }
        }
        return connType
    }
}
