/*
 * Composable entry that publishes the given instance through LocalComposableInstance and draws
 * SplashScreen inside that scope.
 */
package com.belmemex.fenlabex.tv.screens.splash

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.LocalComposableInstance

@Composable
fun SplashHandler(composableInstance: ComposableInstance) {
    // Everything composed in this block reads this instance as the local's current value.
    CompositionLocalProvider(LocalComposableInstance provides composableInstance) {
        SplashScreen()
    }
}
