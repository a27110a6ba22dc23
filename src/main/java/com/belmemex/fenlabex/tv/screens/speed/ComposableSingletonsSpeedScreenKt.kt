package com.belmemex.fenlabex.tv.screens.speed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Holds the three shared lambdas. Only lambda_3 has no RowScope receiver, so it fits different
 * slots.
 */
object ComposableSingletonsSpeedScreenKt {
    internal val lambda_1: @Composable RowScope.() -> Unit = ComposableSingletonsSpeedScreenKtLambda1

    internal val lambda_2: @Composable RowScope.() -> Unit = ComposableSingletonsSpeedScreenKtLambda2

    internal val lambda_3: @Composable () -> Unit = ComposableSingletonsSpeedScreenKtLambda3
}
