/*
 * Renders the contact screen after providing the given composable instance to everything composed
 * inside it.
 */
package com.belmemex.fenlabex.tv.screens.contanct

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.focus.FocusRequester
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.localComposableInstance

@Composable
fun ContactHandler(composableInstance: ComposableInstance) {
    CompositionLocalProvider(
        localComposableInstance provides composableInstance
    ) {
        // The parameters must hold a FocusRequester; any other value, null included, makes this
        // cast throw.
        ContactUsScreen(composableInstance.parameters.let { it as FocusRequester })
    }
}
