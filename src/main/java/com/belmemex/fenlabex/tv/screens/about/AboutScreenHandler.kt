/*
 * Provides the composable instance to its content, then asks crm to render this instance's child
 * in the slot "about" with the view model key "about".
 */
package com.belmemex.fenlabex.tv.screens.about

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import dev.pelnerix.jetmagic.composables.crm
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.localComposableInstance

@Composable
fun AboutScreenHandler(composableInstance: ComposableInstance) {
    CompositionLocalProvider(
        localComposableInstance provides composableInstance,
    ) {
        // The child gets this instance's parameters object as it stands, so any value passed in
        // reaches the child unchanged.
        crm.RenderChildComposable(
            parentId = composableInstance.id,
            slotName = "about",
            viewModelKey = "about",
            parameters = composableInstance.parameters,
        )
    }
}
