package com.belmemex.fenlabex.tv.screens.pay

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

/**
 * The pay pages' composable lambdas, each a plain composable lambda with the AnimatedVisibility
 * scope as receiver.
 */
object PayScreenTexts {

    /**
     * Each lambda is built once as an object property, so every recomposition reuses the same
     * instance instead of creating a new one.
     */
    internal val alipayQrExpired: @Composable AnimatedVisibilityScope.() -> Unit = AlipayQrExpiredText


    internal val weiXinQrExpired: @Composable AnimatedVisibilityScope.() -> Unit = WeiXinQrExpiredText


    internal val paypalQrExpired: @Composable AnimatedVisibilityScope.() -> Unit = PaypalQrExpiredText


    internal val qqScanContact: @Composable AnimatedVisibilityScope.() -> Unit = QqScanContactText
}
