/*
 * Provides the given ComposableInstance to its subtree through localComposableInstance, then
 * unpacks the instance's parameter list and renders SelectPhoneCodeScreen with those values.
 */
package com.belmemex.fenlabex.tv.screens.phone

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.focus.FocusRequester
import com.belmemex.fenlabex.tv.screens.login.LoginViewModel
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.ComposableParams
import dev.pelnerix.jetmagic.models.localComposableInstance

@Composable
fun SelectPhoneCodeHandler(composableInstance: ComposableInstance) {
    CompositionLocalProvider(
        localComposableInstance provides composableInstance
    ) {
        // The data must be a list whose element 0 is a FocusRequester and element 1 a
        // LoginViewModel; null parameters, a shorter list or other types end in an exception.
        val data = (composableInstance.parameters as ComposableParams?)?.data as List<*>
        SelectPhoneCodeScreen(
            data[0] as FocusRequester, data[1] as LoginViewModel
        )
    }
}
