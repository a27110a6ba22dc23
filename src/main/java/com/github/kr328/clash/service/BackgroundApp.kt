/*
 * Holds one shared set of the service's preferences, caches, managers, network client and
 * notification helper, each built lazily on first access. Dependencies are resolved through these
 * properties: reading connectLogManager builds apiServiceImp, apiService, appPref and
 * logUploadManager in turn. Constructing the object publishes it through the companion reference
 * and sets up notification channels, so construction must come before any code reads
 * backgroundApp.
 */
package com.github.kr328.clash.service

import android.app.PendingIntent
import android.content.Context
import android.os.Build

import com.github.kr328.clash.service.cache.ServiceCache
import com.github.kr328.clash.service.cache.SsCache
import com.github.kr328.clash.service.data.preferences.AppPreferences
import com.github.kr328.clash.service.log.ConnectInfoLogManager
import com.github.kr328.clash.service.log.ConnectLogManager
import com.github.kr328.clash.service.log.LogUploadManager
import com.github.kr328.clash.service.manager.BackgroundAdRewardManager
import com.github.kr328.clash.service.manager.LocalRewardCountDownManager
import com.github.kr328.clash.service.manager.NetWorkSpeedManager
import com.github.kr328.clash.service.manager.OvTrafficCollectManager
import com.github.kr328.clash.service.network.ApiServiceImp
import com.github.kr328.clash.service.network.ConnectionPassProcessNetwork
import com.github.kr328.clash.service.notification.ServiceNotification
import com.github.kr328.clash.service.notification.SsNotification
import com.github.kr328.clash.service.repo.ApiService
import com.github.kr328.clash.service.util.Parser
import com.google.gson.Gson

class BackgroundApp(
    val context: Context,
    val mainCls: Class<*>,
    val bootCls: Class<*>,
    val bootPendingIntent: PendingIntent,
    val paramMap: Map<String, String>
) {


    /**
     * Most managers and the network client read this same AppPreferences instance, so they all see
     * one shared store.
     */
    val appPref: AppPreferences by lazy {
        AppPreferences(context, Parser(Parser.KEY))
    }

    val backgroundAdRewardManager: BackgroundAdRewardManager by lazy {
        BackgroundAdRewardManager(appPref)
    }

    val localRewardCountDownManager: LocalRewardCountDownManager by lazy {
        LocalRewardCountDownManager(appPref)
    }


    val ovTrafficCollectManager: OvTrafficCollectManager by lazy {
        OvTrafficCollectManager(appPref)
    }

    val ssNotification: SsNotification by lazy {
        SsNotification(
            context,
            ServiceNotification(context, false, "ss_notification_channel_status_id")
        )
    }


    val ssCache: SsCache by lazy {
        SsCache()
    }

    val serviceCache: ServiceCache by lazy {
        ServiceCache()
    }
    val netWorkSpeedManager: NetWorkSpeedManager by lazy {
        NetWorkSpeedManager(context)
    }

    val apiServiceImp: ApiServiceImp by lazy {
        ApiServiceImp(context, appPref)
    }

    /**
     * The first read here constructs ApiServiceImp, which later reads reuse.
     */
    val apiService: ApiService by lazy {
        apiServiceImp.getApiService()
    }

    val logUploadManager: LogUploadManager by lazy {
        LogUploadManager(apiService, Gson(), appPref)
    }

    /**
     * This manager and connectInfoLogManager share the single logUploadManager instance; each log
     * manager gets its own Gson.
     */
    val connectLogManager: ConnectLogManager by lazy {
        ConnectLogManager(apiService, Gson(), appPref, logUploadManager)
    }

    val connectInfoLogManager: ConnectInfoLogManager by lazy {
        ConnectInfoLogManager(appPref, logUploadManager)
    }

    val connectionPassProcessNetwork: ConnectionPassProcessNetwork by lazy {
        ConnectionPassProcessNetwork(apiService, appPref)
    }

    /**
     * Reading ssNotification here forces its lazy creation during construction. Notification
     * channels exist only from API 26 (O), so older devices skip this step.
     */
    init {
        backgroundApp = this
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ssNotification.createNotificationChannels()
        }
    }


    companion object {
        /**
         * A read before any BackgroundApp is constructed throws
         * UninitializedPropertyAccessException; a later construction replaces the stored instance.
         */
        lateinit var backgroundApp: BackgroundApp
    }
}
