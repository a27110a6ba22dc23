/*
 * Base of the parts a clash service runs (ConfigurationModule). execute() runs the module's run()
 * and, when it ends, unregisters the receivers it asked for. Events the module reports
 * (enqueueEvent) are read by the service through onEvent in a select.
 */
package com.github.kr328.clash.service.clash.module

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.github.kr328.clash.common.constants.Permissions
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.selects.SelectClause1
import kotlinx.coroutines.withContext

abstract class Module<E>(val service: Service) {
    private val events: Channel<E> = Channel(Channel.UNLIMITED)
    private val receivers: MutableList<BroadcastReceiver> = mutableListOf()

    val onEvent: SelectClause1<E>
        get() = events.onReceive

    protected abstract suspend fun run()

    suspend fun execute() {
        try {
            run()
        } finally {
            withContext(NonCancellable) {
                receivers.forEach { service.unregisterReceiver(it) }
                receivers.clear()
            }
        }
    }

    protected suspend fun enqueueEvent(event: E) {
        events.send(event)
    }

    /**
     * Broadcasts matching the filter, from this app only (Permissions.RECEIVE_SELF_BROADCASTS).
     * Conflated: an unread intent is replaced by the next one.
     */
    protected fun receiveBroadcast(configure: IntentFilter.() -> Unit): ReceiveChannel<Intent> {
        val channel = Channel<Intent>(Channel.CONFLATED)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                channel.trySend(intent)
            }
        }
        ContextCompat.registerReceiver(
            service, receiver, IntentFilter().apply(configure),
            Permissions.RECEIVE_SELF_BROADCASTS, null, ContextCompat.RECEIVER_NOT_EXPORTED
        )
        receivers.add(receiver)
        return channel
    }
}
