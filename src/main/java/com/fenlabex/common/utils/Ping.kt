/*
 * Measures round-trip times to server lines by running the ping binary (the "fenlabex.ping" setting,
 * else the system one) and streaming each
 * result to a callback as it arrives. ping probes one host four times and returns the integer part
 * of the average time, or null. startPing runs one such task per line on Dispatchers.IO and
 * funnels the results through a channel to a single collector coroutine, so the callback runs one
 * call at a time, in completion order.
 */
package com.fenlabex.common.utils

import com.fenlabex.common.repo.model.Line
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import timber.log.Timber

const val PING_EMPTY_PLACE_HOLDER = "--"

/**
 * Reads the output until the summary line containing "avg"; an empty target, a failed exec or a
 * read error yields null.
 */
internal fun ping(target: String): String? {
    if (target.isEmpty())
        return null
    val p: Process = try {
        Runtime
            .getRuntime()
            .run {
                exec(arrayOf(System.getProperty("fenlabex.ping", "/system/bin/ping"), "-c", "4", target))
            }
    } catch (e: Exception) {
        Timber.tag("testPing1").d(e.toString())
        Timber.d(e.toString())
        return null
    }

    return try {
        BufferedReader(InputStreamReader(p.inputStream))
            .use { reader ->
                var content: String? = reader.readLine()
                while (content != null) {
                    Timber.tag("testPing1").d(content)
                    if (content.contains("avg")) {
                        // For "rtt min/avg/max/mdev = 12.345/23.456/34.567/5.678 ms", searching
                        // from index 20 skips the label's slashes and finds the one after 12.345,
                        // giving "23".
                        val start: Int = content.indexOf("/", 20)
                        val end: Int = content.indexOf(".", start)
                        return content.substring(start + 1, end)
                    }
                    content = reader.readLine()
                }
                return null
            }
    } catch (e: Exception) {
        Timber.tag("testPing1").d(e.toString())
        Timber.d(e.toString())
        return null
    }
}

suspend fun startPing(
    lines: List<Line>,
    updateCallback: (Pair<String, Line>, Boolean) -> Unit
) {
    coroutineScope {
        // The channel is unbuffered, so each ping task suspends in send until the collector takes
        // its result.
        val channel = Channel<Pair<String, Line>>()
        launch() {
            var count = 0
            for (data in channel) {
                // isLast is true only for the result numbered lines.size; an empty list never
                // calls the callback.
                val isLast = ++count == lines.size
                updateCallback(data, isLast)
            }
        }
        val jobs = lines.map { line ->
            async(Dispatchers.IO) {
                // A null or empty IPAddr falls back to https_host; if that is null, the empty
                // address makes ping return null.
                val addr = if (line.iPAddr.isNullOrEmpty())
                                line.https_host ?: ""
                            else
                                line.iPAddr ?: ""
                val pingRet = ping(addr) ?: PING_EMPTY_PLACE_HOLDER

                channel.send(Pair(pingRet, line))
                pingRet
            }
        }
        // Closing only after every task has sent ends the collector's loop, and coroutineScope
        // waits for it before returning.
        jobs.awaitAll()
        channel.close()
            .also { Timber.d("channel closed: $it") }
    }
}
