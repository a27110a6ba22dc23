/*
 * A function object that fetches AppPreferences from the Koin scope of the given callbacks when
 * invoked.
 */
package com.belmemex.fenlabex.tv.app

import android.content.ComponentCallbacks
import com.fenlabex.common.preferences.AppPreferences
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class AppPreferencesInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) :
    () -> AppPreferences {
    /**
     * A null qualifier picks the unnamed definition and null parameters pass none; each call
     * repeats the lookup.
     */
    override fun invoke(): AppPreferences {
        return callbacks.getKoinScope().get<AppPreferences>(qualifier, parameters)
    }
}
