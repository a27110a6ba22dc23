/*
 * A deferred Koin lookup of NetWorkReceiver, packaged as a function that resolves it when called.
 */
package com.belmemex.fenlabex.tv.app

import android.content.ComponentCallbacks
import com.belmemex.fenlabex.tv.utils.NetWorkReceiver
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class NetWorkReceiverInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) :
    () -> NetWorkReceiver {
    /**
     * The stored qualifier and parameters go to Koin unchanged; a failed lookup throws from this
     * call.
     */
    override fun invoke(): NetWorkReceiver {
        return callbacks.getKoinScope().get<NetWorkReceiver>(qualifier, parameters)
    }
}
