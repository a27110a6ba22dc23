/*
 * Hands login rendering to jetmagic's crm, which renders the child registered as "login" for this
 * instance's id and passes the parameters on unchanged.
 */
package com.belmemex.fenlabex.tv.screens.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import dev.pelnerix.jetmagic.composables.crm
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.localComposableInstance

@Composable
fun LoginScreenHandler(composableInstance: ComposableInstance) =
    composableInstance.run {
        // The instance is provided first so the child can read it through localComposableInstance.
        CompositionLocalProvider(localComposableInstance provides composableInstance) {
            (crm.RenderChildComposable(id, "login", "login", parameters))
        }
    }
