// Stand-in for the Jetmagic navigation library (dev.pelnerix.jetmagic, not served here): a
// registered screen or child composable.
package dev.pelnerix.jetmagic.models

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel

/**
 * [resourceId] is the id passed to navman.goto / crm.RenderChildComposable. Each instance created
 * from this resource gets its own [viewmodelClass] object, made with its no-arg constructor.
 * [onRender] draws an instance.
 */
class ComposableResource(
    val resourceId: String,
    val viewmodelClass: Class<out ViewModel>? = null,
    val onRender: @Composable (ComposableInstance) -> Unit
)
