/*
 * The VPN service that runs the clash core. Start it with
 * startService(Intent(context, TunService::class.java)) once VpnService.prepare(context) has
 * returned null; stop it with stopService(...) or by broadcasting Intents.ACTION_CLASH_REQUEST_STOP
 * to the app's own package with Permissions.RECEIVE_SELF_BROADCASTS.
 *
 * onCreate opens the TUN device through VpnService.Builder and hands its descriptor to the core,
 * runs ConfigurationModule (which loads AppCache.loadData into the core) and broadcasts
 * Intents.ACTION_CLASH_STARTED. The service stops itself when the module reports a load failure,
 * on the stop request or when the system revokes the VPN. onDestroy stops the core, closes the
 * device and broadcasts Intents.ACTION_CLASH_STOPPED, whose Intents.EXTRA_STOP_REASON is the
 * module's failure message (null for a requested stop).
 */
package com.github.kr328.clash.service

import java.net.InetAddress
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.ParcelFileDescriptor
import androidx.core.content.ContextCompat
import com.github.kr328.clash.common.constants.Intents
import com.github.kr328.clash.common.constants.Permissions
import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.service.clash.module.ConfigurationModule
import com.github.kr328.clash.service.util.cancelAndJoinBlocking
import com.fenlabex.common.ProxyMode
import com.fenlabex.common.preferences.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import org.koin.android.ext.android.inject
import timber.log.Timber

class TunService : VpnService(), CoroutineScope by CoroutineScope(Dispatchers.Default) {
    private val appPreferences: AppPreferences by inject()
    private var config: ConfigurationModule? = null
    private var tun: ParcelFileDescriptor? = null

    @Volatile
    private var reason: String? = null

    private val stopReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()
        ContextCompat.registerReceiver(
            this, stopReceiver, IntentFilter(Intents.ACTION_CLASH_REQUEST_STOP),
            Permissions.RECEIVE_SELF_BROADCASTS, null, ContextCompat.RECEIVER_NOT_EXPORTED
        )
        val module = ConfigurationModule(this, appPreferences)
        config = module

        // establish() gives null when the host grants no device (not prepared, or no VPN backend)
        val builder = Builder()
            .addAddress(InetAddress.getByName(TUN_GATEWAY), TUN_SUBNET_PREFIX)
            .addRoute(InetAddress.getByName("0.0.0.0"), 0)
            .addDnsServer(InetAddress.getByName(TUN_DNS))
            .setMtu(TUN_MTU)
            .setSession(appPreferences.lineName)
        // App mode: only the apps the per-app list shows as chosen go through the VPN (an app
        // that is no longer installed is skipped); global mode: every app.
        if (appPreferences.mode == ProxyMode.smartApp) {
            val apps = appPreferences.proxyAppsV2.toSet() + appPreferences.proxyAppsNotInSelected - appPreferences.proxyAppsUnSelected.toSet()
            Timber.d("app mode, allowed apps: ${apps.filter { runCatching { builder.addAllowedApplication(it) }.isSuccess }}")
        }
        tun = builder.establish()
        Clash.startTun(tun?.fd)

        launch { module.execute() }
        launch {
            reason = select { module.onEvent { it.message } }
            stopSelf()
        }
        sendBroadcastSelf(Intent(Intents.ACTION_CLASH_STARTED))
    }

    override fun onRevoke() {
        stopSelf()
    }

    override fun onDestroy() {
        unregisterReceiver(stopReceiver)
        config?.cancel()
        cancelAndJoinBlocking()
        Clash.stopTun()
        tun?.close()
        sendBroadcastSelf(Intent(Intents.ACTION_CLASH_STOPPED).putExtra(Intents.EXTRA_STOP_REASON, reason))
        super.onDestroy()
    }

    private fun sendBroadcastSelf(intent: Intent) {
        sendBroadcast(intent.setPackage(packageName), Permissions.RECEIVE_SELF_BROADCASTS)
    }

    companion object {
        private const val TUN_GATEWAY = "172.19.0.1"
        private const val TUN_SUBNET_PREFIX = 30
        private const val TUN_DNS = "172.19.0.2"
        private const val TUN_MTU = 9000
    }
}
