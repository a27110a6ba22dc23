package com.belmemex.fenlabex.tv.screens.speed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Holds the three shared lambdas. Only vipExpiredText has no RowScope receiver, so it fits different
 * slots.
 */
object SpeedScreenTexts {
    internal val renewLabel: @Composable RowScope.() -> Unit = RenewLabel

    internal val cancelLabel: @Composable RowScope.() -> Unit = CancelLabel

    internal val vipExpiredText: @Composable () -> Unit = VipExpiredText
}
