/*
 * Casts the composable instance's view model and parameters for the boot screen and renders
 * BootScreen with the focus requester, providing the instance as a composition local.
 */
package com.belmemex.fenlabex.tv.screens.boot

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.focus.FocusRequester
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.LocalComposableInstance

@Composable
fun BootHandler(composableInstance: ComposableInstance) {
    CompositionLocalProvider(LocalComposableInstance provides composableInstance) {
        val viewModel = composableInstance.viewmodel as BootViewModel
        // A null parameter returns from the provider lambda early, so nothing is drawn until a
        // focus requester is supplied.
        val focusRequester = composableInstance.parameters as FocusRequester? ?: return@CompositionLocalProvider
        BootScreen(focusRequester)
    }
}
