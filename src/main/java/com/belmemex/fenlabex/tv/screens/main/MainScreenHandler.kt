/*
 * Hands main-screen rendering to jetmagic's crm, which renders the child registered as "main" for
 * this instance's id; unlike the login handler, no parameters are passed on.
 */
package com.belmemex.fenlabex.tv.screens.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import dev.pelnerix.jetmagic.composables.crm
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.localComposableInstance

@Composable
fun MainScreenHandler(composableInstance: ComposableInstance) =
    composableInstance.run {
        CompositionLocalProvider(localComposableInstance provides composableInstance) {
            (crm.RenderChildComposable(id, "main", "main"))
        }
    }
