/*
 * Delegates the boot screen to crm.RenderChildComposable, passing this instance's id, the "boot"
 * identifiers and its parameters unchanged, while the instance itself is provided as the local
 * composable instance.
 */
package com.belmemex.fenlabex.tv.screens.boot

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import dev.pelnerix.jetmagic.composables.crm
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.LocalComposableInstance

@Composable
fun BootScreenHandler(composableInstance: ComposableInstance) {
    CompositionLocalProvider(LocalComposableInstance provides composableInstance) {
        crm.RenderChildComposable(
            composableInstance.id,
            "boot",
            "boot",
            composableInstance.parameters
        )
    }
}
