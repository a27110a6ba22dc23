/*
 * Composable entry that provides the given instance as LocalComposableInstance and, inside that
 * scope, has crm render a child composable for it.
 */
package com.belmemex.fenlabex.tv.screens.web

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import dev.pelnerix.jetmagic.composables.crm
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.LocalComposableInstance

@Composable
fun WebScreenHandler(composableInstance: ComposableInstance) {
    CompositionLocalProvider(LocalComposableInstance provides composableInstance) {
        // Passes the instance id, two "web" strings and the parameters untouched.
        crm.RenderChildComposable(composableInstance.id, "web", "web", composableInstance.parameters)
    }
}
