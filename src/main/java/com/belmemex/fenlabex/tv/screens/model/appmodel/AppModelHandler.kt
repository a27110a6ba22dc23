/*
 * Inside the composition local for this instance, casts its view model to AppModelViewModel and
 * shows AppModelScreen with the instance parameters as its FocusRequester.
 */
package com.belmemex.fenlabex.tv.screens.model.appmodel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.focus.FocusRequester
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.localComposableInstance

@Composable
fun AppModelHandler(composableInstance: ComposableInstance) {
    CompositionLocalProvider(localComposableInstance provides composableInstance) {
        val model = composableInstance.viewmodel as AppModelViewModel
        (composableInstance.parameters as FocusRequester?)?.let {
            AppModelScreen(it, model)
        }
    }
}
