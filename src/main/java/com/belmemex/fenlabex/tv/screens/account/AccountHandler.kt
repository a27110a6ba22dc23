/*
 * Unpacks a composable instance for the account screen by casting its view model and optional
 * parameters, then renders AccountScreen with them while the instance is provided as the local
 * composable instance.
 */
package com.belmemex.fenlabex.tv.screens.account

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.focus.FocusRequester
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.LocalComposableInstance

@Composable
fun AccountHandler(composableInstance: ComposableInstance) {
    CompositionLocalProvider(LocalComposableInstance provides composableInstance) {
        val viewModel = composableInstance.viewmodel as AccountViewModel
        // Parameters may be absent, in which case AccountScreen gets a null focus requester.
        val focusRequester = if (composableInstance.parameters != null) composableInstance.parameters as FocusRequester else null
        AccountScreen(focusRequester, viewModel)
    }
}
