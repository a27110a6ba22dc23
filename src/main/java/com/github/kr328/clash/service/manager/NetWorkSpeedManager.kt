/*
 * Samples device-wide traffic counters on the main thread and turns the change since the previous
 * sample into upload and download rates. Each direction keeps its own last timestamp and byte
 * total, and stop() zeroes both. Each tick formats both rates as bits per second through string
 * resources, records the peak download rate in the app's bandwidth preference, and hands the split
 * strings to the callback.
 */
package com.github.kr328.clash.service.manager

import android.content.Context
import android.content.res.Resources
import android.net.TrafficStats

import com.github.kr328.clash.service.BackgroundApp
import com.github.kr328.clash.service.R

import kotlin.Unit
import kotlin.math.ln
import kotlin.math.pow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NetWorkSpeedManager(val context: Context) {
    companion object {
        private const val TAG = "NetWorkSpeedManager"
    }

    private var upLastTimeStamp: Long = 0
    private var upLastTotalRxBytes: Long = 0

    private var downLastTimeStamp: Long = 0
    private var downLastTotalRxBytes: Long = 0

    private val scope: CoroutineScope = MainScope()
    private var job: Job? = null
    private var isRunning = false

    private fun getSpeedValue(nowTotalRxBytes: Long, isUpSpeed: Boolean): String {
        val speedValue = getSpeedValueOrigin(nowTotalRxBytes, isUpSpeed)
        var second = speedValue.second.toString()
        if (second.length > 2) {
            second = second.subSequence(0, 2).toString()
        }
        return "${speedValue.first}.$second"
    }

    /**
     * Returns bytes per second as the quotient and remainder of delta*1000 divided by the elapsed
     * milliseconds; for example, 5,000 new bytes over 2,000 ms gives (2500, 0). After a reset the
     * baselines are zero, so the first sample divides the whole counter by the time since the
     * epoch.
     */
    private fun getSpeedValueOrigin(nowTotalRxBytes: Long, isUpSpeed: Boolean): Pair<Long, Long> {
        val nowTimeStamp = System.currentTimeMillis()
        val lastTimeStamp = if (isUpSpeed) upLastTimeStamp else downLastTimeStamp
        val totalRxBytes = if (isUpSpeed) upLastTotalRxBytes else downLastTotalRxBytes
        var scopeTimeStamp = nowTimeStamp - lastTimeStamp
        // Avoid division by zero
        if (scopeTimeStamp == 0L) {
            scopeTimeStamp += 1
        }
        val second = ((nowTotalRxBytes - totalRxBytes) * 1000) / scopeTimeStamp
        val millisecond = (nowTotalRxBytes - totalRxBytes) * 1000 % scopeTimeStamp
        // Advancing the baseline here makes the next call measure only the interval that follows.
        if (isUpSpeed) {
            upLastTimeStamp = nowTimeStamp
            upLastTotalRxBytes = nowTotalRxBytes
        } else {
            downLastTimeStamp = nowTimeStamp
            downLastTotalRxBytes = nowTotalRxBytes
        }
        return Pair(second, millisecond)
    }

    private fun speedValueAndUnit(formatSize: String): Pair<String, String> {
        // Returns the first and second space-separated tokens, defaulting to "--" and "Kb/s" when
        // the text has fewer parts.
        val array = formatSize.split(" ")
        val unit = array.getOrNull(0) ?: "--"
        val value = array.getOrNull(1) ?: "Kb/s"
        return Pair(unit, value)
    }

    fun humanReadableByteCount(bytes: Long, speed: Boolean, res: Resources): String {
        // Speeds use powers of 1000 on bits (bytes times 8), and volumes use powers of 1024 on
        // bytes.
        val unit = if (speed) 1000 else 1024
        val value = if (speed) (bytes * 8).toDouble() else bytes.toDouble()
        // The exponent is the whole part of the logarithm, clamped to 0..3. For 150,000 bytes as a
        // speed, 1,200,000 bits gives exponent 2 and 1.2 in the megabit string. Zero gives
        // negative infinity, which coerces to 0.
        val exp = (ln(value) / ln(unit.toDouble())).toInt().coerceAtLeast(0).coerceAtMost(3)
        val size = (value / unit.toDouble().pow(exp)).toFloat()
        return if (speed) {
            when (exp) {
                0 -> res.getString(R.string.bits_per_second, size)
                1 -> res.getString(R.string.kbits_per_second, size)
                2 -> res.getString(R.string.mbits_per_second, size)
                else -> res.getString(R.string.gbits_per_second, size)
            }
        } else {
            when (exp) {
                0 -> res.getString(R.string.volume_byte, size)
                1 -> res.getString(R.string.volume_kbyte, size)
                2 -> res.getString(R.string.volume_mbyte, size)
                else -> res.getString(R.string.volume_gbyte, size)
            }
        }
    }

    fun setBandWidth(speed: Long) {
        // Integer division happens first, so 2,048 becomes 16 and anything under 1,024 becomes 0.
        // The stored value only ever grows.
        val bandwidth = speed / 1024 * 8
        if (bandwidth > BackgroundApp.backgroundApp.appPref.bandwidth) {
            BackgroundApp.backgroundApp.appPref.bandwidth = bandwidth
        }
    }

    fun start(updateInterval: Long = 1000, callback: suspend (uploadValue: String, uploadUnit: String, downloadValue: String, downloadUnit: String) -> Unit) {
        isRunning = true
        job = scope.launch {
            while (true) {
                if (!isRunning) return@launch
                // The per-app counters are read only to test support: a direction reporting
                // UNSUPPORTED uses 0, and otherwise the device total counter is used.
                val rxBytes = TrafficStats.getUidRxBytes(context.applicationInfo.uid)
                val txBytes = TrafficStats.getUidTxBytes(context.applicationInfo.uid)

                val downloadField = if (rxBytes == TrafficStats.UNSUPPORTED.toLong()) 0L
                else TrafficStats.getTotalRxBytes()
                val uploadField = if (txBytes == TrafficStats.UNSUPPORTED.toLong()) 0L
                else TrafficStats.getTotalTxBytes()

                val downloadSpeed = getSpeedValueOrigin(downloadField, false)
                val uploadSpeed = getSpeedValueOrigin(uploadField, true)

                val downloadValue =
                    humanReadableByteCount(downloadSpeed.first, true, context.resources)
                val uploadValue = humanReadableByteCount(uploadSpeed.first, true, context.resources)
                setBandWidth(downloadSpeed.first)
                val (downloadValueStr, downloadUnit) = speedValueAndUnit(downloadValue)
                val (uploadValueStr, uploadUnit) = speedValueAndUnit(uploadValue)

                callback(uploadValueStr, uploadUnit, downloadValueStr, downloadUnit)
                // The rate divides by the measured elapsed time, so a late tick still yields a
                // per-second value.
                delay(updateInterval)
            }
        }
    }

    fun stop() {
        upLastTimeStamp = 0
        upLastTotalRxBytes = 0
        downLastTimeStamp = 0
        downLastTotalRxBytes = 0
        isRunning = false
        job?.cancel()
        job = null
    }
}
