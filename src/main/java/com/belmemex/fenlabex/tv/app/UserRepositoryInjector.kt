/*
 * Resolves UserRepository from Koin lazily, wrapped as a function object that is called on demand.
 */
package com.belmemex.fenlabex.tv.app

import android.content.ComponentCallbacks
import com.fenlabex.common.repo.UserRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class UserRepositoryInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) :
    () -> UserRepository {
    /**
     * Uses the scope belonging to callbacks and repeats the lookup each call, caching nothing
     * locally.
     */
    override fun invoke(): UserRepository {
        return callbacks.getKoinScope().get<UserRepository>(qualifier, parameters)
    }
}
