/*
 * Delegates the account screen to crm.RenderChildComposable, passing this instance's id, the
 * "account" identifiers and its parameters unchanged, while the instance itself is provided as the
 * local composable instance.
 */
package com.belmemex.fenlabex.tv.screens.account

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import dev.pelnerix.jetmagic.composables.crm
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.LocalComposableInstance

@Composable
fun AccountScreenHandler(composableInstance: ComposableInstance) {
    CompositionLocalProvider(LocalComposableInstance provides composableInstance) {
        crm.RenderChildComposable(
            composableInstance.id,
            "account",
            "account",
            composableInstance.parameters
        )
    }
}
