/*
 * Binds com.github.kr328.clash.service.RemoteService on demand. remote.get() suspends until the
 * binding is up and gives its IRemoteService; remote.reset(service) drops a binding whose binder
 * died (withClash calls it on DeadObjectException), so the next get() binds again.
 */
package com.fenlabex.proxy.clash.remote

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.github.kr328.clash.service.RemoteService
import com.github.kr328.clash.service.remote.IRemoteService
import com.github.kr328.clash.service.remote.unwrap
import com.fenlabex.proxy.clash.util.unbindServiceSilent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Service(private val context: Context) {
    val remote = Resource()

    inner class Resource {
        private var binding: Binding? = null

        suspend fun get(): IRemoteService {
            // Binding and its bookkeeping run on the main thread, where the connection callbacks
            // arrive too, so no lock is needed.
            val current = withContext(Dispatchers.Main) {
                binding ?: Binding().also {
                    binding = it
                    val isBound = context.bindService(
                        Intent(context, RemoteService::class.java), it, Context.BIND_AUTO_CREATE
                    )
                    if (!isBound) it.fail("RemoteService cannot be bound")
                }
            }
            return current.service.await()
        }

        fun reset(service: IRemoteService) {
            val current = binding ?: return
            // Only the binding that gave this (dead) service is dropped.
            if (runCatching { current.service.getCompleted() }.getOrNull() !== service) return
            binding = null
            context.unbindServiceSilent(current)
        }

        private inner class Binding : ServiceConnection {
            val service = CompletableDeferred<IRemoteService>()

            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                if (binder == null) fail("RemoteService gave no binder")
                else service.complete(binder.unwrap(IRemoteService::class))
            }

            /**
             * Callers waiting in get() get the failure; the next get() binds anew.
             */
            fun fail(message: String) {
                if (binding === this) binding = null
                context.unbindServiceSilent(this)
                service.completeExceptionally(IllegalStateException(message))
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                if (binding === this) {
                    binding = null
                    context.unbindServiceSilent(this)
                }
            }
        }
    }
}
