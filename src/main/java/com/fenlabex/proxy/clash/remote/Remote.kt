/*
 * The app's handles on the clash service side: broadcasts (started/stopped and profile events of
 * the TUN service) and service (the bound RemoteService and its IClashManager, used by withClash).
 * Both are made on first use from the application context that Koin holds, so Koin must have been
 * started with androidContext before then.
 */
package com.fenlabex.proxy.clash.remote

import android.content.Context
import org.koin.core.context.GlobalContext

object Remote {
    private val context: Context by lazy { GlobalContext.get().get<Context>() }

    val broadcasts: Broadcasts by lazy { Broadcasts(context).also { it.register() } }

    val service: Service by lazy { Service(context) }
}
