package com.belmemex.fenlabex.tv.screens.pay

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

/**
 * The pay pages' composable lambdas, each a plain composable lambda with the AnimatedVisibility
 * scope as receiver.
 */
object ComposableSingletonsPayScreen {

    /**
     * Each lambda is built once as an object property, so every recomposition reuses the same
     * instance instead of creating a new one.
     */
    internal val lambda_1: @Composable AnimatedVisibilityScope.() -> Unit = PayScreenLambda1


    internal val lambda_2: @Composable AnimatedVisibilityScope.() -> Unit = PayScreenLambda2


    internal val lambda_3: @Composable AnimatedVisibilityScope.() -> Unit = PayScreenLambda3


    internal val lambda_4: @Composable AnimatedVisibilityScope.() -> Unit = PayScreenLambda4
}
