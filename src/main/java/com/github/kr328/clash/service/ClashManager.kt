/*
 * The clash service's answer to IClashManager: queries go straight to the core. It also forwards
 * the core's log lines, to the observer set last or, with none, to Timber under the tag "Clash".
 * Its coroutines end when RemoteService cancels it (cancelAndJoinBlocking).
 */
package com.github.kr328.clash.service

import android.content.Context
import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.core.model.ProxyGroup
import com.github.kr328.clash.core.model.ProxySort
import com.github.kr328.clash.service.remote.IClashManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

class ClashManager(context: Context) : IClashManager, CoroutineScope by CoroutineScope(Dispatchers.IO) {
    private var logJob: Job? = null

    override fun queryProxyGroup(name: String, proxySort: ProxySort): ProxyGroup {
        return Clash.queryGroup(name, proxySort)
    }

    override fun queryCurrentMaxDownloading(): Long {
        return Clash.queryCurrentMaxDownloading()
    }

    fun setLogObserver(observer: ((String) -> Unit)?) {
        logJob?.cancel()
        logJob = launch {
            Clash.subscribeLogcat().collect { line ->
                observer?.invoke(line) ?: Timber.tag("Clash").d(line)
            }
        }
    }
}
