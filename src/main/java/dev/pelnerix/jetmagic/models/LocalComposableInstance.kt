/*
 * Static composition local holding the current ComposableInstance; readers without a provider get
 * an instance with empty ids.
 */
package dev.pelnerix.jetmagic.models

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

val LocalComposableInstance: ProvidableCompositionLocal<ComposableInstance> = staticCompositionLocalOf {
    ComposableInstance(id = "", composableResId = "")
}
