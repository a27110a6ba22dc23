/*
 * Fetches a DomainProvider from Koin only when this function object is invoked.
 */
package com.belmemex.fenlabex.tv.app

import android.content.ComponentCallbacks
import com.fenlabex.common.network.util.DomainProvider
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DomainProviderInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) :
    () -> DomainProvider {
    /**
     * Each call resolves again from the callbacks' scope with the stored qualifier and parameters;
     * this class caches nothing.
     */
    override fun invoke(): DomainProvider {
        return callbacks.getKoinScope().get<DomainProvider>(qualifier, parameters)
    }
}
