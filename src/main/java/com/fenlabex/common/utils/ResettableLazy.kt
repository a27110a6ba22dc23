/*
 * A read-only delegate whose lazy value can be dropped: reset installs a fresh lazy, so the next
 * read reruns the initializer, and both methods lock the same instance.
 */
package com.fenlabex.common.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ResettableLazy<T>(private val initializer: () -> T) : ReadOnlyProperty<Any?, T> {
    private var delegate = newDelegate()

    private fun newDelegate(): Lazy<T> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer)

    @Synchronized
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = delegate.getValue(thisRef, property)

    @Synchronized
    fun reset() {
        delegate = newDelegate()
    }
}
fun <T> resettableLazy(initializer: () -> T): ResettableLazy<T> = ResettableLazy(initializer)
