/*
 * Stand-in for the clash core (com.github.kr328.clash.core: the Go core behind JNI; not served
 * here). It keeps the configuration the app loads and answers the queries the app makes about it;
 * it moves no packets.
 *
 * - load(path, data) writes the config text to path and parses it. The app builds it as JSON
 *   (ConnectConfig through Gson), which is also valid YAML; only the names and types under
 *   "proxies" and "proxy-groups" are kept.
 * - queryGroup reports a group's members in config order (or sorted) and the one in use, which is
 *   the first member: the default pick of a "select" group, and the pick of a url-test/fallback
 *   group while no member has been tested. Delays stay 0 (untested): no health check is run.
 * - startTun/stopTun only set the running state; traffic counters stay 0.
 * - processString/processString1 are the native string encryption of the encrypted SMS request.
 *   They are not reproduced: both return their text input unchanged (passthrough).
 */
package com.github.kr328.clash.core

import com.github.kr328.clash.core.model.Proxy
import com.github.kr328.clash.core.model.ProxyGroup
import com.github.kr328.clash.core.model.ProxySort
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object Clash {
    private class Group(val type: Proxy.Type, val proxies: List<String>)

    @Volatile
    private var proxies: Map<String, Proxy.Type> = emptyMap()

    @Volatile
    private var groups: Map<String, Group> = emptyMap()

    @Volatile
    private var geoip: ByteArray? = null

    @Volatile
    var isTunRunning: Boolean = false
        private set

    private val logs = MutableSharedFlow<String>(extraBufferCapacity = 64)

    fun load(path: File, data: String): CompletableDeferred<Unit> {
        val result = CompletableDeferred<Unit>()
        try {
            path.parentFile?.mkdirs()
            path.writeText(data)
            val root = JsonParser.parseString(path.readText()).asJsonObject

            val proxyTypes = LinkedHashMap<String, Proxy.Type>()
            root.getAsJsonArray("proxies")?.forEach {
                val proxy = it.asJsonObject
                proxyTypes[proxy["name"].asString] = Proxy.Type.of(proxy.string("type"))
            }
            val groupList = LinkedHashMap<String, Group>()
            root.getAsJsonArray("proxy-groups")?.forEach {
                val group = it.asJsonObject
                groupList[group["name"].asString] = Group(
                    Proxy.Type.of(group.string("type")),
                    group.getAsJsonArray("proxies")?.map { name -> name.asString } ?: emptyList()
                )
            }
            proxies = proxyTypes
            groups = groupList
            log("configuration loaded: ${groupList.size} groups, ${proxyTypes.size} proxies")
            result.complete(Unit)
        } catch (e: Exception) {
            log("configuration load failed: ${e.message}")
            result.completeExceptionally(e)
        }
        return result
    }

    /**
     * An unknown group name gives an empty group of type Unknown, as the core does.
     */
    fun queryGroup(name: String, sort: ProxySort): ProxyGroup {
        val group = groups[name] ?: return ProxyGroup(Proxy.Type.Unknown, emptyList(), "")
        val members = group.proxies.map { Proxy(it, typeOf(it), 0) }
        val sorted = when (sort) {
            ProxySort.Default -> members
            ProxySort.Title -> members.sortedBy { it.name }
            ProxySort.Delay -> members.sortedBy { it.delay }
        }
        return ProxyGroup(group.type, sorted, group.proxies.firstOrNull() ?: "")
    }

    /**
     * Names of groups whose health check has finished. No health check runs here, so nothing is
     * ever sent; the receiver cancels the channel when it is done.
     */
    fun subscribeHealthCheck(): ReceiveChannel<String> = Channel()

    /**
     * Asks the Go runtime to collect garbage; there is no native heap here.
     */
    fun forceGc() {
    }

    fun installSideloadGeoip(data: ByteArray?) {
        geoip = data
        log("sideload geoip ${if (data == null) "cleared" else "installed (${data.size} bytes)"}")
    }

    /**
     * fd is the TUN descriptor from VpnService.Builder.establish(), null where the host gave none.
     */
    fun startTun(fd: Int?) {
        isTunRunning = true
        log("tun started (fd $fd)")
    }

    fun stopTun() {
        isTunRunning = false
        log("tun stopped")
    }

    /**
     * Highest download rate (bytes/s) seen on the tunnel; 0, since no packets pass here.
     */
    fun queryCurrentMaxDownloading(): Long = 0L

    fun subscribeLogcat(): SharedFlow<String> = logs.asSharedFlow()

    /** Passthrough: the native encryption is not reproduced. */
    fun processString(data: String): String = data

    /** Passthrough: the native decryption is not reproduced; the encrypted text is returned. */
    fun processString1(pubKey: String, encrypted: String, t: Int): String = encrypted

    private fun typeOf(name: String): Proxy.Type = proxies[name] ?: groups[name]?.type ?: when (name) {
        "DIRECT" -> Proxy.Type.Direct
        "REJECT" -> Proxy.Type.Reject
        else -> Proxy.Type.Unknown
    }

    private fun JsonObject.string(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    private fun log(message: String) {
        logs.tryEmit(message)
    }
}
