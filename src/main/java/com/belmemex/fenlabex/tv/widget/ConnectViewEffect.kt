package com.belmemex.fenlabex.tv.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Runs on each status change of the connect ring: connecting restarts the spin with speed-up,
 * connected closes the ring's gaps once, a restored connection shows the closed ring at once, and
 * disconnected goes back to the idle spin.
 */
suspend fun connectViewEffect(
    status: State<ConnectStatus>,
    lastStatus: MutableState<ConnectStatus>,
    animatable: Animatable<Float, AnimationVector1D>,
    arcSpeedFactor: MutableState<Float>,
    sweepSpeedFactor: MutableState<Float>,
    arcSpeedUp: MutableState<Boolean>,
    sweepSpeedUp: MutableState<Boolean>,
    animating: MutableState<Boolean>
) {
    val current = status.value
    lastStatus.value = current
    when (current) {
        ConnectStatus.CONNECTING, ConnectStatus.DISCONNECTED -> {
            arcSpeedFactor.value = 1f
            sweepSpeedFactor.value = 1f
            arcSpeedUp.value = current == ConnectStatus.CONNECTING
            sweepSpeedUp.value = current == ConnectStatus.CONNECTING
            animating.value = true
        }
        ConnectStatus.CONNECTED -> {
            animating.value = false
            animatable.snapTo(0f)
            animatable.animateTo(360f, tween(1000, easing = LinearEasing))
        }
        ConnectStatus.CONNECTED_RESTORE -> {
            animating.value = false
            animatable.snapTo(360f)
        }
    }
}

/**
 * Turns the ring from 0 to 360 degrees over and over while [animating] is true; the caller's effect
 * restarts when [animating] changes, which ends the turning.
 */
suspend fun connectViewEffectAnimate(animatable: Animatable<Float, AnimationVector1D>, animating: MutableState<Boolean>) {
    if (animating.value) {
        animatable.snapTo(0f)
        animatable.animateTo(360f, infiniteRepeatable(tween(3600, easing = LinearEasing)))
    }
}
