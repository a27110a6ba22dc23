/*
 * Turns a Koin lookup of a CoroutineScope into a no-argument function that runs on demand.
 */
package com.belmemex.fenlabex.tv.app

import android.content.ComponentCallbacks
import kotlinx.coroutines.CoroutineScope
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CoroutineScopeInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) :
    () -> CoroutineScope {
    /**
     * Resolved through the callbacks' Koin scope on each call; Koin throws if no CoroutineScope
     * matches the qualifier.
     */
    override fun invoke(): CoroutineScope {
        return callbacks.getKoinScope().get<CoroutineScope>(qualifier, parameters)
    }
}
