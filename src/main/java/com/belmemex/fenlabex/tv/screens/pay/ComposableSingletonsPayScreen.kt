package com.belmemex.fenlabex.tv.screens.pay

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlin.jvm.functions.Function3

/**
 * The casts are unchecked: each composable lambda instance is treated as a Function3 of scope
 * receiver, Composer and Int.
 */
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsPayScreen {

    /**
     * Each lambda is built once as an object property, so every recomposition reuses the same
     * instance instead of creating a new one.
     */
    internal val lambda_1: Function3<AnimatedVisibilityScope, Composer, Int, Unit> =
        composableLambdaInstance(1459141312, false, PayScreenLambda1) as Function3<AnimatedVisibilityScope, Composer, Int, Unit>


    internal val lambda_2: Function3<AnimatedVisibilityScope, Composer, Int, Unit> =
        composableLambdaInstance(-797110216, false, PayScreenLambda2) as Function3<AnimatedVisibilityScope, Composer, Int, Unit>


    internal val lambda_3: Function3<AnimatedVisibilityScope, Composer, Int, Unit> =
        composableLambdaInstance(519558889, false, PayScreenLambda3) as Function3<AnimatedVisibilityScope, Composer, Int, Unit>


    internal val lambda_4: Function3<AnimatedVisibilityScope, Composer, Int, Unit> =
        composableLambdaInstance(-218300900, false, PayScreenLambda4) as Function3<AnimatedVisibilityScope, Composer, Int, Unit>
}
