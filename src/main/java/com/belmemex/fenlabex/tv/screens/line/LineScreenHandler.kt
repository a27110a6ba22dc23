/*
 * Provides the composable instance to nested composables, then has crm render the child for this
 * instance's id.
 */
package com.belmemex.fenlabex.tv.screens.line

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import dev.pelnerix.jetmagic.composables.crm
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.localComposableInstance

@Composable
fun LineScreenHandler(composableInstance: ComposableInstance) {
    CompositionLocalProvider(
        localComposableInstance provides composableInstance
    ) {
        // Passes "line" for both string arguments and forwards the parameters without casting
        // them.
        crm.RenderChildComposable(
            composableInstance.id,
            "line",
            "line",
            composableInstance.parameters
        )
    }
}
