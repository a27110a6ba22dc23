/*
 * Publishes the ComposableInstance through localComposableInstance, then asks crm to render the
 * child composable for "phoneCode", passing the instance's id and parameters.
 */
package com.belmemex.fenlabex.tv.screens.phone

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import dev.pelnerix.jetmagic.composables.crm
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.localComposableInstance

@Composable
fun SelectPhoneCodeScreenHandler(composableInstance: ComposableInstance) {
    // Render a provider with the given composableInstance
    CompositionLocalProvider(
        localComposableInstance provides composableInstance
    ) {
        // The parameters are passed through unchanged, so the child gets the same data this
        // handler received.
        crm.RenderChildComposable(
            composableInstance.id,
            "phoneCode",
            "phoneCode",
            composableInstance.parameters
        )
    }
}
