/*
 * Renders the line screen inside a composition local that holds the given instance, and hands the
 * instance's parameters to the screen as its requester.
 */
package com.belmemex.fenlabex.tv.screens.line

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.focus.FocusRequester
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.localComposableInstance

@Composable
fun LineHandler(composableInstance: ComposableInstance, ) {
    CompositionLocalProvider(
        localComposableInstance provides composableInstance
    ) {
        val viewModel = composableInstance.viewmodel as LineScreenViewModel
        // The parameters must be a FocusRequester, or this cast throws.
        LineScreen(requester = composableInstance.parameters.let { it as FocusRequester })
    }
}
