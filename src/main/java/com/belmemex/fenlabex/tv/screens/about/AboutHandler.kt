/*
 * Renders the about screen for a jetmagic composable instance, providing that instance through
 * localComposableInstance and casting its viewmodel and parameters to what AboutScreen takes.
 */
package com.belmemex.fenlabex.tv.screens.about

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.focus.FocusRequester
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.localComposableInstance

@Composable
fun AboutHandler(composableInstance: ComposableInstance) {
    CompositionLocalProvider(
        localComposableInstance provides composableInstance,
    ) {
        // Both casts throw ClassCastException if the instance holds another view model type or a
        // parameter that is not a FocusRequester.
        val model = composableInstance.viewmodel as AboutViewModel
        AboutScreen(
            settingFocusRequester = composableInstance.parameters as FocusRequester,
            aboutViewModel = model
        )
    }
}
