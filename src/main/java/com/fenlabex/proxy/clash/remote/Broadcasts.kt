/*
 * Hands the clash service's broadcasts (com.github.kr328.clash.common Intents) to the observers the
 * connect code adds: started, stopped with its cause, profile changed / loaded, service recreated.
 * The receiver is registered once, not exported and limited to this app's own senders
 * (Permissions.RECEIVE_SELF_BROADCASTS). clashRunning follows the started and stopped broadcasts.
 */
package com.fenlabex.proxy.clash.remote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.github.kr328.clash.common.constants.Intents
import com.github.kr328.clash.common.constants.Permissions
import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.core.Clash
import java.util.concurrent.CopyOnWriteArrayList

class Broadcasts(private val context: Context) {
    interface Observer {
        fun onServiceRecreated()
        fun onStarted()
        fun onStopped(cause: String?)
        fun onProfileChanged()
        fun onProfileLoaded()
    }

    private val observers = CopyOnWriteArrayList<Observer>()

    /**
     * The service runs in this process, so before the first broadcast the core's own state tells
     * whether the VPN is already up (for example after the UI was recreated).
     */
    @Volatile
    var clashRunning: Boolean = Clash.isTunRunning
        private set

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intents.ACTION_SERVICE_RECREATED -> {
                    clashRunning = false
                    observers.forEach { it.onServiceRecreated() }
                }
                Intents.ACTION_CLASH_STARTED -> {
                    clashRunning = true
                    observers.forEach { it.onStarted() }
                }
                Intents.ACTION_CLASH_STOPPED -> {
                    clashRunning = false
                    val cause = intent.getStringExtra(Intents.EXTRA_STOP_REASON)
                    Log.d("clash stopped: ${cause ?: "requested"}")
                    observers.forEach { it.onStopped(cause) }
                }
                Intents.ACTION_PROFILE_CHANGED -> observers.forEach { it.onProfileChanged() }
                Intents.ACTION_PROFILE_LOADED -> observers.forEach { it.onProfileLoaded() }
            }
        }
    }

    fun addObserver(observer: Observer) {
        observers.addIfAbsent(observer)
    }

    fun removeObserver(observer: Observer) {
        observers.remove(observer)
    }

    fun register() {
        ContextCompat.registerReceiver(
            context, receiver, IntentFilter().apply {
                addAction(Intents.ACTION_SERVICE_RECREATED)
                addAction(Intents.ACTION_CLASH_STARTED)
                addAction(Intents.ACTION_CLASH_STOPPED)
                addAction(Intents.ACTION_PROFILE_CHANGED)
                addAction(Intents.ACTION_PROFILE_LOADED)
            },
            Permissions.RECEIVE_SELF_BROADCASTS, null, ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }
}
