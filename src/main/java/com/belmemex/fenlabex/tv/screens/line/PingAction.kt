package com.belmemex.fenlabex.tv.screens.line

import com.belmemex.fenlabex.tv.screens.main.MainViewAction
import com.fenlabex.common.utils.startPing
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import timber.log.Timber

interface PingAction: MainViewAction {
    fun ping(): Job =
        withAction {
            // Each call starts a new main-thread scope, and the returned Job is the only handle
            // for cancelling it.
            MainScope().launch {
                val lines = linesManager.getLines()
                startPing(lines) { pair, current ->
                    val start = System.currentTimeMillis()
                    pair.second.pingDelay = pair.first
                    // A delay that is not a whole number, such as the "--" of a failed ping, stores
                    // null here (shown red) while pingDelay keeps the raw text.
                    pair.second.pingDelayValue = runCatching { pair.first.toInt() }.getOrNull()
                    // Copy the measured delay onto the matching line shown on screen
                    linesState.value.find { it.id == pair.second.id }?.apply {
                        // This logs before the assignment below, so it shows the previous delay.
                        Timber.d("line:$name pingDelay:$pingDelay")
                        pingDelay = pair.second.pingDelay
                        pingDelayValue = pair.second.pingDelayValue
                    }
                    Timber.d("update line item: ${System.currentTimeMillis() - start}")
                }
            }
        }

}
