/*
 * Supplies a StatisticsManager from Koin through a no-argument function, deferring the lookup
 * until invoked.
 */
package com.belmemex.fenlabex.tv.app

import android.content.ComponentCallbacks
import com.fenlabex.lib_statistics.StatisticsManager
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class StatisticsManagerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) :
    () -> StatisticsManager {
    /**
     * Looks up in the callbacks' Koin scope on every call; no instance is kept in this class.
     */
    override fun invoke(): StatisticsManager {
        return callbacks.getKoinScope().get<StatisticsManager>(qualifier, parameters)
    }
}
