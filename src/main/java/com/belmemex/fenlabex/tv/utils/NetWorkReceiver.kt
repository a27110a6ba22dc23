/*
 * Broadcast receiver that maps the active network's transport to a state string and sends it on
 * RxBus, so other code can react to it.
 */
package com.belmemex.fenlabex.tv.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.fenlabex.common.event.RxBus
import com.fenlabex.common.event.UpdateNetWorkEvent

/** Posts the network kind (ethernet, Wi-Fi or none) on the bus each time connectivity changes. */
class NetWorkReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ConnectivityManager.CONNECTIVITY_ACTION) return
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
        val state = when {
            // Null capabilities means there is no active network, which is reported as no
            // connection.
            capabilities == null -> "NET_NOCONNECT"
            // Ethernet is checked first, and any other active transport is reported as NET_WIFI.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "NET_ETHERNET"
            else -> "NET_WIFI"
        }
        RxBus.send(UpdateNetWorkEvent(state))
    }
}
