/*
 * Loads the cached Clash configuration whenever a profile or override change is broadcast, and
 * once at start-up. After each load it subscribes to Clash health check reports and records the
 * name of the channel now in use in the shared service cache. Each pass must run in order: reset
 * the cached name and the old subscription, load, subscribe, then update the name later. Any
 * failure is reported as a LoadException event and ends the loop.
 */
package com.github.kr328.clash.service.clash.module

import android.app.Service
import com.github.kr328.clash.common.constants.Intents
import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.core.model.ProxyGroup
import com.github.kr328.clash.core.model.ProxySort
import com.github.kr328.clash.service.BackgroundApp
import com.github.kr328.clash.service.ConfigFile
import com.github.kr328.clash.service.StatusProvider
import com.github.kr328.clash.service.store.ServiceStore
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.preferences.AppPreferences
import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.selects.select
import org.koin.android.ext.android.getKoinScope
import timber.log.Timber

/**
 * Coroutines started with launch inside run belong to this class's own Dispatchers.IO scope, not
 * to the caller of run.
 */
class ConfigurationModule(service: Service, val appPreferences: AppPreferences) :
    Module<ConfigurationModule.LoadException>(service), CoroutineScope by CoroutineScope(Dispatchers.IO) {
    private val store = ServiceStore(service)
    /**
     * Conflated, so repeated reload requests merge into one pending signal and trySend never fails
     * for lack of room.
     */
    private val reload = Channel<Unit>(Channel.CONFLATED)

    /**
     * Kept so the next load can cancel the previous health check subscription, which makes its
     * collector run its finally block.
     */
    private var healthCheckRecevieChannel: ReceiveChannel<String>? = null

    /**
     * Caches the channel in use and uploads the connect info when it has changed.
     */
    private fun checkAndDealCheckConnection() {
        // Uploads only when the group has proxies and its selection differs from the cached name;
        // for example, if A is cached and B is selected, the cache becomes B and one upload is
        // made.
        val proxyNow: Pair<String, ProxyGroup> = getNowUsingChannel()
        val group = proxyNow.second

        if (group.proxies.isNotEmpty()) {
            if (proxyNow.first != BackgroundApp.backgroundApp.serviceCache.nowUsingChannelName) {
                BackgroundApp.backgroundApp.serviceCache.nowUsingChannelName = proxyNow.first
                Log.d(" ---> is changed need to check connection")
                BackgroundApp.backgroundApp.connectInfoLogManager.let {
                    it.initLogInfo()
                    it.setConnectInfo(group)
                    it.upload()
                }

                return
            }
        }
        Log.d(" ---> is not change")
    }

    /**
     * Pairs the selection of the group named by appPreferences.currentClashGroupName with the
     * group itself.
     */
    private fun getNowUsingChannel(): Pair<String, ProxyGroup> {
        val profileName = appPreferences.currentClashGroupName
        val group = Clash.queryGroup(profileName, ProxySort.Default)
        return group.now to group
    }

    /**
     * An empty cached name makes the next comparison treat any non-empty selection as a change.
     */
    private fun resetNowUsingChannel() {
        BackgroundApp.backgroundApp.serviceCache.nowUsingChannelName = ""
        healthCheckRecevieChannel?.cancel()

    }

    /**
     * Caches the name of the channel in use if it is set and the group has proxies.
     */
    internal fun updateNowUsingChannel() {
        val proxyNow: Pair<String, ProxyGroup> = getNowUsingChannel()
        // An empty selection or a group with no proxies leaves the cached name as it is.
        if (proxyNow.first.isNotEmpty()) {
            if (proxyNow.second.proxies.isNotEmpty()) {
                BackgroundApp.backgroundApp.serviceCache.nowUsingChannelName = proxyNow.first
            }
        }
    }

    private val appCache: AppCache by lazy {
        service.getKoinScope().get()
    }

    override suspend fun run() {
        val broadcasts = receiveBroadcast {
            addAction(Intents.ACTION_PROFILE_CHANGED)
            addAction(Intents.ACTION_OVERRIDE_CHANGED)
        }

        // Primes the channel so the first select returns at once and the first load runs without
        // waiting for a broadcast.
        reload.trySend(Unit)

        while (true) {
            select<UUID?> {
                broadcasts.onReceive {
                    if (it.action == Intents.ACTION_PROFILE_CHANGED)
                        // A missing or malformed uuid extra makes UUID.fromString throw here,
                        // outside the try below.
                        UUID.fromString(it.getStringExtra("uuid"))
                    else
                        null
                }
                reload.onReceive {
                    null
                }
            }

            try {
                val realPath = File(service.cacheDir, "fenlabex_config")

                // Runs before loading so the previous subscription's collector stops before a new
                // one is created.
                resetNowUsingChannel()

                Timber.tag("RemoteService").d("isSideloadedGeoip:${appCache.isSideloadedGeoip().get()}")
                if (!appCache.isSideloadedGeoip().get()) {
                    Timber.tag("RemoteService").d("installSideloadGeoip")
                    val remote_GeoFile =
                        File(service.filesDir, ConfigFile.REMOTE_GEOIP_FILE_NAME)
                    remote_GeoFile.exists()
                }

                // The load data is used once: after a successful load it is set to null and the
                // file is deleted, so a later pass with no new data throws.
                if (appCache.loadData != null) {
                    Timber.tag("testBgLog").d("appCache.loadData: ${appCache.loadData}")
                    Clash.load(realPath, appCache.loadData!!).await()
                    appCache.loadData = null
                    if (realPath.exists())
                        realPath.delete()
                } else {
                    throw Exception("No data to load")
                }

                //  subscribe to health check reports
                val channel = Clash.subscribeHealthCheck()

                // Reads report names until it is cancelled; the finally block runs under
                // NonCancellable, so the channel is cancelled and forceGc runs even when the
                // coroutine is being cancelled.
                launch {
                    try {
                        while (isActive) {
                            val name = channel.receive()
                            Log.d(" ---> kotlin channel receive: ${name.toString()}")
                        }
                    } catch (e: CancellationException) {
                        // ignored
                    } catch (e: Exception) {
                        Log.w("HealthCheck crashed", e)
                    } finally {
                        withContext(NonCancellable) {
                            channel.cancel()

                            Clash.forceGc()
                        }
                    }
                }
                healthCheckRecevieChannel = channel

                // Reads the selection 5000 ms later in its own coroutine, so the loop returns to
                // select without waiting.
                launch {
                    delay(5000)
                    updateNowUsingChannel()
                }

                StatusProvider.currentProfile = appPreferences.lineName
            } catch (e: Exception) {
                // A null exception message becomes "Unknown"; returning ends run, so later
                // broadcasts are not handled.
                enqueueEvent(LoadException(e.message ?: "Unknown"))
                return
            }
        }
    }

    data class LoadException(val message: String)
}
