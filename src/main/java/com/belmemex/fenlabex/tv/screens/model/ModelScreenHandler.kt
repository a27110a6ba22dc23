/*
 * Exposes the instance through localComposableInstance, then asks crm to render its child
 * composable with the instance id, "model" twice and the unchanged parameters.
 */
package com.belmemex.fenlabex.tv.screens.model

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import dev.pelnerix.jetmagic.composables.crm
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.localComposableInstance

@Composable
fun ModelScreenHandler(composableInstance: ComposableInstance) {
    CompositionLocalProvider(localComposableInstance provides composableInstance) {
        crm.RenderChildComposable(
            composableInstance.id,
            "model",
            "model",
            composableInstance.parameters
        )
    }
}
