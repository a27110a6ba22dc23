/*
 * Provides a ComposableInstance through localComposableInstance, then asks crm to render its child
 * composable under the "pay" names, passing the instance's id and parameters unchanged.
 */
package com.belmemex.fenlabex.tv.screens.pay

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import dev.pelnerix.jetmagic.composables.crm
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.localComposableInstance

@Composable
fun PayScreenHandler(composableInstance: ComposableInstance) {
    CompositionLocalProvider(
        localComposableInstance provides composableInstance
    ) {
        crm.RenderChildComposable(composableInstance.id, "pay","pay", composableInstance.parameters)
    }
}
