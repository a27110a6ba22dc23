/*
 * Ticks a reward countdown once per second on the main thread, passing the milliseconds left until
 * the stored localRewardTime to every registered listener. start and stop are synchronized and
 * guarded by isRunning, so at most one ticking job exists at a time.
 */
package com.github.kr328.clash.service.manager

import com.github.kr328.clash.service.data.preferences.AppPreferences

import kotlin.Unit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LocalRewardCountDownManager(
    val appPreferences: AppPreferences
) {
    companion object {
        const val COMMON_REWARD_COUNT_DOWN = "common_reward_count_down"
    }

    private val scope: CoroutineScope = MainScope()
    private var job: Job? = null
    private val listeners: MutableMap<String, (suspend (time: Long) -> Unit)?> = mutableMapOf()
    var isRunning = false

    /**
     * Replaces any callback already stored under the same key.
     */
    fun addListener(key: String, callback: suspend (time: Long) -> Unit) {
        listeners[key] = null
        listeners[key] = callback
    }

    fun removeListener(key: String) {
        listeners.remove(key)
    }

    @Synchronized
    fun start() {
        if (isRunning && job?.isActive == true) return
        isRunning = true
        job = scope.launch {
            // If the expiry is already past, the job ends without notifying anyone, and isRunning
            // stays true until stop() is called.
            var countDown = appPreferences.localRewardTime - System.currentTimeMillis()
            if (countDown < 0 || !isRunning) return@launch
            countDown = appPreferences.localRewardTime - System.currentTimeMillis()
            while (true) {
                listeners.entries.forEach { (_, v) ->
                    v?.invoke(countDown)
                }
                delay(1000)
                // This checks the value already delivered, so listeners receive one negative value
                // last. With 1,500 ms left they get 1500, 500 and -500, and then the loop ends.
                if (countDown < 0 || !isRunning) break
                countDown = appPreferences.localRewardTime - System.currentTimeMillis()
            }
        }
    }

    @Synchronized
    fun stop() {
        isRunning = false
        job?.cancel()
        job = null
    }
}
