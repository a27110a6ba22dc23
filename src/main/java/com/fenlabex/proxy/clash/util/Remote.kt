/*
 * Runs a suspend block against the Clash manager of the remote service, on the given context (IO
 * by default), and retries whenever the binder has died.
 */
package com.fenlabex.proxy.clash.util

import android.os.DeadObjectException
import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.service.remote.IClashManager
import com.fenlabex.proxy.clash.remote.Remote
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun <T> withClash(
    context: CoroutineContext = Dispatchers.IO,
    block: suspend IClashManager.() -> T
): T {
    while (true) {
        val service = Remote.service.remote.get()
        val manager = service.clash()

        try {
            return withContext(context) {
                block(manager)
            }
        } catch (e: DeadObjectException) {
            Log.w("Remote services panic")

            // The failed service is passed to reset, and the loop then asks for the service again.
            // Any other exception escapes the loop.
            Remote.service.remote.reset(service)
        }
    }
}
