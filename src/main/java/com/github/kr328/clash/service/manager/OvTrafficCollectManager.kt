/*
 * Measures how long the collector has been running and stores that time, in seconds, in
 * AppPreferences.durationTimeForOv, where getTrafficInfo reads it back. start resets the counters
 * and launches a coroutine on the main scope that ticks once a second. stop resets the counters
 * and cancels that coroutine. Both methods are synchronized, and a start while already running
 * returns at once.
 */
package com.github.kr328.clash.service.manager

import com.github.kr328.clash.service.data.preferences.AppPreferences
import com.github.kr328.clash.service.model.TrafficUploadInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OvTrafficCollectManager(val appPreferences: AppPreferences) {

  private var startTime: Long = 0
  var isRunning: Boolean = false
  var durationTime: Long = 0
  private var count: Long = 0
  private val scope: CoroutineScope = MainScope()
  private var job: Job? = null


  fun clear() {
    durationTime = 0
    count = 0
    startTime =0
  }

  fun clearTrafficInfo(){
    appPreferences.durationTimeForOv = 0
  }

  fun getTrafficInfo(): TrafficUploadInfo {
    val trafficUploadInfo = TrafficUploadInfo()
    trafficUploadInfo.i = appPreferences.durationTimeForOv.toString()
    trafficUploadInfo.h = (System.currentTimeMillis()/1000).toString()
    return trafficUploadInfo
  }

  fun saveTrafficInfo(){
    // A zero duration means the counters were just cleared, so returning here keeps the last
    // stored value instead of overwriting it with zero.
    if (durationTime==0L){
      return
    }
    appPreferences.durationTimeForOv = durationTime/1000
  }


  @Synchronized
  fun start() {
    if (isRunning) {
      return
    }
    isRunning = true
    clear()
    startTime = System.currentTimeMillis()
    job = scope.launch {
      if (!isRunning) {
        return@launch
      }
      delay(1000)
      while (true) {
        // At the tenth tick durationTime is about 10000 ms, so count 10 passes the modulo check
        // and 10 seconds are stored.
        durationTime = System.currentTimeMillis() - startTime
        // persist roughly every ten seconds
        if (++count % 10 == 0L) {
          saveTrafficInfo();
        }
        if (!isRunning){
          break
        }
        delay(1000)
      }
    }
  }


  @Synchronized
  fun stop() {
    clear()
    isRunning = false
    job?.cancel()
    job = null
  }
}
