/*
 * Composable entry that sets LocalComposableInstance to the given instance, unpacks a URL and an
 * optional focus requester from its parameters, and shows WebScreen with them.
 */
package com.belmemex.fenlabex.tv.screens.web

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.focus.FocusRequester
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.ComposableParams
import dev.pelnerix.jetmagic.models.LocalComposableInstance

@Composable
fun WebHandler(composableInstance: ComposableInstance) {
    CompositionLocalProvider(LocalComposableInstance provides composableInstance) {
        // Parameters carry [url, focusRequester]
        val (url, focusRequester) = (composableInstance.parameters as ComposableParams?)?.data as List<*>
        // The URL must be a String, while the requester may be null.
        WebScreen(url = url as String, aboutFocusRequester = focusRequester as FocusRequester?)
    }
}
