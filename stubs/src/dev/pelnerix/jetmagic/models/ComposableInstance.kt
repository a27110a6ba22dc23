// Stand-in for the Jetmagic navigation library (dev.pelnerix.jetmagic, not served here): one live
// screen or child, with its view model and parameters.
package dev.pelnerix.jetmagic.models

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore

/**
 * A root (screen) instance has no [parentId]; a child's [id] is "parentId/childId". [parameters]
 * is snapshot state, so handlers that read it recompose when a new goto passes other parameters.
 */
class ComposableInstance(
    val id: String,
    val composableResId: String,
    val parentId: String? = null,
    parameters: Any? = null,
    val viewmodel: ViewModel? = null,
) {
    var parameters: Any? by mutableStateOf(parameters)

    /** Children rendered under this instance, by child id. */
    internal val children = mutableMapOf<String, ComposableInstance>()

    /** Holds [viewmodel]; cleared when this instance leaves the cache. */
    internal var viewModelStore: ViewModelStore? = null

    /** Set by goto(..., cacheComposable = true): kept after going back from it. */
    internal var cached = false

    internal fun find(instanceId: String): ComposableInstance? =
        if (id == instanceId) this else children.values.firstNotNullOfOrNull { it.find(instanceId) }

    internal fun release() {
        children.values.forEach { it.release() }
        children.clear()
        viewModelStore?.clear()
    }
}

/** The lower-case name that most handlers import; the same composition local. */
val localComposableInstance: ProvidableCompositionLocal<ComposableInstance>
    get() = LocalComposableInstance
