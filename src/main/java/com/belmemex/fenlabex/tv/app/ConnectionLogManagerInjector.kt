/*
 * Wraps a Koin lookup of ConnectionLogManager in a no-argument function so the instance is fetched
 * only when invoked.
 */
package com.belmemex.fenlabex.tv.app

import android.content.ComponentCallbacks
import com.fenlabex.common.log.ConnectionLogManager
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ConnectionLogManagerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) :
    () -> ConnectionLogManager {
    /**
     * Repeats the lookup on every call; whether one shared instance comes back depends on its Koin
     * definition.
     */
    override fun invoke(): ConnectionLogManager {
        return callbacks.getKoinScope().get<ConnectionLogManager>(qualifier, parameters)
    }
}
