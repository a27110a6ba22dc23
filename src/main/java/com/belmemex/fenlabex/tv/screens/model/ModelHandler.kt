/*
 * Renders the model selection screen, casting the instance's viewmodel to ModelSelectViewModel and
 * its parameters to a nullable FocusRequester.
 */
package com.belmemex.fenlabex.tv.screens.model

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.localComposableInstance

@Composable
fun ModelHandler(composableInstance: ComposableInstance) {
    CompositionLocalProvider(localComposableInstance provides composableInstance) {
        val viewModel = composableInstance.viewmodel as ModelSelectViewModel
        val focusRequest = composableInstance.parameters as FocusRequester?

        focusRequest?.let {
            ModelSelectScreen(Modifier, viewModel, it)
        }
    }
}
