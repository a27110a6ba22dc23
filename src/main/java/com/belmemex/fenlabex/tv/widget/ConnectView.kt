/*
 * Draws an animated connect button: a centred status label over two counter-rotating pairs of arcs
 * and a ring that is partly covered by background-coloured mask arcs. One Animatable drives every
 * rotation. Two LaunchedEffects, one keyed on the connection status and one on the animating flag,
 * pass that Animatable and the shared speed states to connectViewEffect and
 * connectViewEffectAnimate. The Canvas lambda reads the status, the focus flag and the Animatable,
 * so it redraws when any of them changes. While the status is CONNECTING, that lambda also raises
 * the stored speed factors on each draw pass, and all geometry is computed in pixels from the
 * container's maximum height.
 */
package com.belmemex.fenlabex.tv.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.theme.backgroundColor
import com.belmemex.fenlabex.tv.theme.connectViewArcAColor
import com.belmemex.fenlabex.tv.theme.connectViewArcBColor
import com.belmemex.fenlabex.tv.theme.connectViewArcCColor
import com.belmemex.fenlabex.tv.theme.connectViewArcDColor
import timber.log.Timber

/**
 * 连接按钮：根据 [connectStatus] 显示状态文字和旋转弧线动画，[isConnectViewFocus] 为真时高亮。
 */
@Composable
fun ConnectView(modifier: Modifier,
                connectStatus: State<ConnectStatus>,
                isConnectViewFocus: MutableState<Boolean>) {
    // Remembered outside BoxWithConstraints and starting at DISCONNECTED, so the effect can
    // compare each new status against the one it last saw.
    val lastConnectStatus = remember { mutableStateOf<ConnectStatus>(ConnectStatus.DISCONNECTED) }
    Timber.tag("testConnectView").d("ConnectView")

    BoxWithConstraints(modifier = modifier) {
        val context = LocalContext.current
        Timber.tag("testConnectView").d("BoxWithConstraints")

        // Dp values are multiplied by density by hand, so every value below is in pixels; with
        // density 1 and a 380 px height, arc A is 374 px wide.
        val density = LocalDensity.current.density
        //px
        val containerSize = this.maxHeight.value * density
        val strokeWidthDp = 6.dp.value * density
        // Removing one stroke width and offsetting by half of it (3dp) keeps the outer stroke
        // inside the container.
        val arcSize = containerSize - strokeWidthDp
        // The arc B offset below equals half of what is left over: 0.105 × 380 ≈ 40, and 40 + 300
        // + 40 = 380, so arc B is centred.
        val arc90Size = containerSize.times(0.7894737f)
        val arc120Size = containerSize.times(0.57894737f)
        val offsetDp = 3.dp.value * density
        val offsetBDp = 2.15.dp.value * density
        val offsetBDpFinal = containerSize.times(0.20526315f) + offsetBDp
        val offsetCDp = containerSize.times(0.10526316f)
        val radiusCSize = arc120Size.times(0.5f)
        val maskstrokeWidthDp = 8.dp.value * density
        // The mask stroke is 8dp against the 6dp arc stroke, so a mask arc fully covers the ring's
        // stroke beneath it.
        val arcStroke = Stroke(strokeWidthDp, cap = StrokeCap.Square)
        val maskStroke = Stroke(maskstrokeWidthDp)
        val arcOffsetA = Offset(offsetDp, offsetDp)
        val arcOffsetB = Offset(offsetCDp, offsetCDp)
        val arcOffsetC = Offset(offsetBDpFinal, offsetBDpFinal)
        val sizeA = Size(arcSize, arcSize)
        val sizeB = Size(arc90Size, arc90Size)
        val sizeC = Size(arc120Size, arc120Size)

        // The flags and factors hold acceleration progress across recompositions and draw passes;
        // connectViewEffect also receives them.
        var arcSpeedUp = remember { mutableStateOf(true) }
        var sweepSpeedUp = remember { mutableStateOf(true) }
        var arcSpeedFactor = remember {  mutableStateOf(1.0f) }
        var sweepSpeedFactor = remember { mutableStateOf(1.0f) }

        // This single value drives every angle below, each pair turning at its own multiple of it.
        var animatable = remember { Animatable(0f) }
        var animating = remember { mutableStateOf(true) }

        // The effect restarts, cancelling the previous run, each time the status value changes.
        LaunchedEffect(connectStatus.value) {
            connectViewEffect(
                connectStatus,
                lastConnectStatus,
                animatable,
                arcSpeedFactor,
                sweepSpeedFactor,
                arcSpeedUp,
                sweepSpeedUp,
                animating
            )
        }

        // The effect restarts whenever the animating flag flips.
        LaunchedEffect(animating.value) {
            connectViewEffectAnimate(
                animatable,
                animating
            )
        }

        Timber.tag("testConnectView").d("isConnectViewFocus.value:${isConnectViewFocus.value}")

        // CONNECTED and CONNECTED_RESTORE share one label; focus recolours the label and enlarges
        // it from 30sp to 36sp.
        Text(text = when (connectStatus.value) {
            ConnectStatus.DISCONNECTED -> context.getString(R.string.connect_view_disconnected)
            ConnectStatus.CONNECTED -> context.getString(R.string.connect_view_connected)
            ConnectStatus.CONNECTED_RESTORE ->  context.getString(R.string.connect_view_connected)
            ConnectStatus.CONNECTING -> context.getString(R.string.connect_view_connecting)
        },
        modifier = Modifier.align(Alignment.Center),
        color = if (isConnectViewFocus.value) connectViewArcCColor else connectViewArcAColor,
        fontSize = if (isConnectViewFocus.value) 30.sp.times(1.2) else 30.sp)

        Canvas(modifier = modifier) {
            // CONNECTED_RESTORE counts as connected for the mask sweep but gets its own case
            // below.
            val isConnected = connectStatus.value == ConnectStatus.CONNECTED ||
                    connectStatus.value == ConnectStatus.CONNECTED_RESTORE
            val isConnecting = connectStatus.value == ConnectStatus.CONNECTING
            // Outside CONNECTING, arc A turns at the Animatable's raw rate; while connecting, the
            // factor grows by 0.05 per draw until it reaches 2.95, after about 39 passes, then
            // stays fixed.
            val arc1 = when {
                !isConnecting -> animatable.value
                // With a positive Animatable value, this test reduces to factor < 2.95.
                arcSpeedUp.value && animatable.value.times(arcSpeedFactor.value) < animatable.value.times(2.95)    // 在加速
                -> {
                    Timber.tag("testConnectView").d("speed up 1")
                    arcSpeedFactor.value += 0.05f
                    animatable.value.times(arcSpeedFactor.value)
                }
                else -> {
                    arcSpeedUp.value = false
                    animatable.value.times(arcSpeedFactor.value)
                }
            }
            // Arc B runs at twice the base rate, and its factor grows by 0.1 per draw up to 2.95
            // (2 × 2.95 = 5.9), so it reaches full speed in about 20 passes.
            val arc2 =     when {
                !isConnecting -> animatable.value.times(2f)
                sweepSpeedUp.value   &&
                        animatable.value.times(2f).times(sweepSpeedFactor.value)  <
                        animatable.value.times(5.9)// 在加速
                -> {
                    Timber.tag("testConnectView").d("speed up 1")
                    sweepSpeedFactor.value += 0.1f
                    animatable.value.times(2f).times(sweepSpeedFactor.value)
                }
                else -> {
                    sweepSpeedUp.value = false
                    animatable.value.times(2f).times(sweepSpeedFactor.value)
                }
            }
            // Both mask pairs turn faster while connecting: 6× and 10× instead of 3.75× and 8.57×.
            val arc3 = animatable.value.times(if (isConnecting) 6f else 3.75f)
            val arc4 = animatable.value.times(if (isConnecting) 10f else 8.57f)
            // CONNECTED_RESTORE gives a zero sweep, so the masks hide nothing and the whole ring
            // shows. CONNECTED shrinks the masks as the Animatable grows, and a value of 360 gives
            // 360 / 9 − 40 = 0. Every other status keeps a fixed 40° mask.
            val arc5 =  if (isConnected) {
                if ((connectStatus.value == ConnectStatus.CONNECTED_RESTORE)) 0f
                else animatable.value.div(9) - 40f
            } else 40f

            // Arc A is two 120° arcs half a turn apart, leaving two 60° gaps; subtracting arc1
            // turns them counter-clockwise.
            drawArc(
                if (isConnectViewFocus.value) connectViewArcBColor else connectViewArcAColor,
                startAngle = 300f - arc1,
                sweepAngle = 120f,
                useCenter = false,
                arcOffsetA,
                sizeA,
                style = arcStroke
            )

            drawArc(
                if (isConnectViewFocus.value) connectViewArcBColor else connectViewArcAColor,
                startAngle = 120f - arc1,
                sweepAngle = 120f,
                useCenter = false,
                arcOffsetA,
                sizeA,
                style = arcStroke
            )

            // Arc B is two 100° arcs half a turn apart; adding arc2 turns them clockwise, against
            // arc A.
            drawArc(
                if (isConnectViewFocus.value) connectViewArcDColor else connectViewArcBColor,
                startAngle = 310f + arc2,
                sweepAngle = 100f,
                useCenter = false,
                arcOffsetB,
                sizeB,
                style = arcStroke
            )

            drawArc(
                if (isConnectViewFocus.value) connectViewArcDColor else connectViewArcBColor,
                startAngle = 130f + arc2,
                sweepAngle = 100f,
                useCenter = false,
                arcOffsetB,
                sizeB,
                style = arcStroke
            )

            // drawCircle uses the canvas centre by default, and its radius is half of arc C's
            // size.
            drawCircle(
                color = connectViewArcCColor,
                radius = radiusCSize,
                style = arcStroke
            )

            /*****mask arc c******/
            drawArc(
                color = backgroundColor,
                startAngle = 70f + arc3,
                sweepAngle = arc5,
                useCenter = false,
                arcOffsetC,
                sizeC,
                style = maskStroke
            )
            // This is the second mask of the clockwise pair, 180° after the one above it.
            drawArc(
                color = backgroundColor,
                startAngle = 250f + arc3,
                sweepAngle = arc5,
                useCenter = false,
                arcOffsetC,
                sizeC,
                style = maskStroke
            )
            // This counter-rotating pair moves at the arc4 rate, against the clockwise arc3 pair.
            drawArc(
                color = backgroundColor,
                startAngle = 160f - arc4,
                sweepAngle = arc5,
                useCenter = false,
                arcOffsetC,
                sizeC,
                style = maskStroke
            )
            // 180 + 160 puts this mask opposite the one above it, at 340° before rotation.
            drawArc(
                color = backgroundColor,
                startAngle = 180f + 160f - arc4,
                sweepAngle = arc5,
                useCenter = false,
                arcOffsetC,
                sizeC,
                style = maskStroke
            )
        }
    }
}
