/*
 * Renders the pay screen from a ComposableInstance, providing that instance to all content below
 * it through localComposableInstance.
 */
package com.belmemex.fenlabex.tv.screens.pay

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.focus.FocusRequester
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.localComposableInstance

@Composable
fun PayHandler(composableInstance: ComposableInstance) {
    CompositionLocalProvider(
        localComposableInstance provides composableInstance
    ) {
        // Each cast throws ClassCastException if the instance holds another viewmodel type or
        // parameters that are not a FocusRequester.
        val viewModel = composableInstance.viewmodel as PayViewModel
        PayScreen(composableInstance.parameters as FocusRequester, viewModel)
    }
}
