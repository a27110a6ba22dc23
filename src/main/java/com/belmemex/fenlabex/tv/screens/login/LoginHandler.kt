/*
 * Renders the login screen for a jetmagic composable instance, using the instance's view model and
 * its parameters as the focus requester.
 */
package com.belmemex.fenlabex.tv.screens.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.focus.FocusRequester
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.localComposableInstance

@Composable
fun LoginHandler(composableInstance: ComposableInstance) =
    composableInstance.run {
        CompositionLocalProvider(localComposableInstance provides composableInstance) {
            val model = viewmodel as LoginViewModel
            (parameters as FocusRequester?)?.let {
                LoginScreen(it, loginViewModel = model)
            }
        }
    }
