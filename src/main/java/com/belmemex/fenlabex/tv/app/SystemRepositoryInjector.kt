/*
 * A no-argument function that resolves SystemRepository from Koin at the moment it is invoked.
 */
package com.belmemex.fenlabex.tv.app

import android.content.ComponentCallbacks
import com.fenlabex.common.repo.SystemRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class SystemRepositoryInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) :
    () -> SystemRepository {
    /**
     * Koin throws from here when no SystemRepository matches the stored qualifier; null parameters
     * pass none.
     */
    override fun invoke(): SystemRepository {
        return callbacks.getKoinScope().get<SystemRepository>(qualifier, parameters)
    }
}
