/*
 * Renders the main screen for a jetmagic composable instance, taking an optional modifier from its
 * parameters and drawing a full-size surface in the theme background colour that holds Timer and
 * MainScreen.
 */
package com.belmemex.fenlabex.tv.screens.main

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import com.belmemex.fenlabex.tv.screens.login.Timer
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.ComposableParams
import dev.pelnerix.jetmagic.models.localComposableInstance

@Composable
fun MainHandler(composableInstance: ComposableInstance) =
    composableInstance.run {
        CompositionLocalProvider(localComposableInstance provides composableInstance) {
            // Falls back to the plain Modifier when parameters or its modifier is null.
            Main(modifier = (parameters as ComposableParams?)?.modifier ?: Modifier)
        }
    }


@Composable
fun Main(modifier: Modifier = Modifier) {
    Surface(
        modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        // Surface stacks its content in a Box, so MainScreen is drawn over Timer.
        Timer()
        MainScreen()
    }
}
