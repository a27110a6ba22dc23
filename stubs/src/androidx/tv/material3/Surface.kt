// Stand-in for androidx.tv:tv-material (not served here): the clickable Surface and its
// ClickableSurfaceDefaults, built on Compose foundation focus, key input and drawing.
package androidx.tv.material3

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A border drawn around a surface in the surface's shape. */
class Border(val border: BorderStroke) {
    companion object {
        val None = Border(BorderStroke(0.dp, Color.Transparent))
    }
}

/** A coloured shadow around a surface. */
class Glow(val elevationColor: Color, val elevation: Dp) {
    companion object {
        val None = Glow(Color.Transparent, 0.dp)
    }
}

/**
 * Each of these holds only a plain and a focused value, while the library's versions also have
 * pressed, disabled and focused-disabled values.
 */
class ClickableSurfaceShape(val shape: Shape, val focusedShape: Shape)
class ClickableSurfaceColor(val color: Color, val focusedColor: Color)
class ClickableSurfaceScale(val scale: Float, val focusedScale: Float)
class ClickableSurfaceBorder(val border: Border, val focusedBorder: Border)
class ClickableSurfaceGlow(val glow: Glow, val focusedGlow: Glow)

object ClickableSurfaceDefaults {
    fun shape(shape: Shape = ShapeDefaults.Medium, focusedShape: Shape = shape) =
        ClickableSurfaceShape(shape, focusedShape)

    @Composable
    fun color(
        color: Color = MaterialTheme.colorScheme.surface,
        focusedColor: Color = MaterialTheme.colorScheme.inverseSurface
    ) = ClickableSurfaceColor(color, focusedColor)

    @Composable
    fun contentColor(
        color: Color = MaterialTheme.colorScheme.onSurface,
        focusedColor: Color = MaterialTheme.colorScheme.inverseOnSurface
    ) = ClickableSurfaceColor(color, focusedColor)

    fun scale(scale: Float = 1f, focusedScale: Float = 1.1f) = ClickableSurfaceScale(scale, focusedScale)

    fun border(border: Border = Border.None, focusedBorder: Border = border) =
        ClickableSurfaceBorder(border, focusedBorder)

    fun glow(glow: Glow = Glow.None, focusedGlow: Glow = glow) = ClickableSurfaceGlow(glow, focusedGlow)
}

/**
 * A focusable surface that takes D-pad center / Enter as a click (on key up, after its own key
 * down) and shows focus through its focused shape, colours, scale, border and glow.
 */
@Composable
fun Surface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: ClickableSurfaceShape = ClickableSurfaceDefaults.shape(),
    color: ClickableSurfaceColor = ClickableSurfaceDefaults.color(),
    contentColor: ClickableSurfaceColor = ClickableSurfaceDefaults.contentColor(),
    scale: ClickableSurfaceScale = ClickableSurfaceDefaults.scale(),
    border: ClickableSurfaceBorder = ClickableSurfaceDefaults.border(),
    glow: ClickableSurfaceGlow = ClickableSurfaceDefaults.glow(),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    content: @Composable BoxScope.() -> Unit
) {
    // Unlike the library's Surface, this takes no enabled, onLongClick or tonalElevation, so the
    // surface is always enabled.
    val focused by interactionSource.collectIsFocusedAsState()
    val surfaceScale by animateFloatAsState(if (focused) scale.focusedScale else scale.scale, label = "scale")
    val surfaceShape = if (focused) shape.focusedShape else shape.shape
    val surfaceBorder = if (focused) border.focusedBorder else border.border
    val surfaceGlow = if (focused) glow.focusedGlow else glow.glow
    var press by remember { mutableStateOf<PressInteraction.Press?>(null) }
    Box(
        modifier
            .graphicsLayer { scaleX = surfaceScale; scaleY = surfaceScale }
            .shadow(surfaceGlow.elevation, surfaceShape, false, surfaceGlow.elevationColor, surfaceGlow.elevationColor)
            .then(if (surfaceBorder === Border.None) Modifier else Modifier.border(surfaceBorder.border, surfaceShape))
            .background(if (focused) color.focusedColor else color.color, surfaceShape)
            .clip(surfaceShape)
            .onKeyEvent {
                if (it.key != Key.DirectionCenter && it.key != Key.Enter && it.key != Key.NumPadEnter) {
                    return@onKeyEvent false
                }
                when (it.type) {
                    KeyEventType.KeyDown -> {
                        if (press == null) {
                            press = PressInteraction.Press(Offset.Zero).also(interactionSource::tryEmit)
                        }
                        true
                    }
                    KeyEventType.KeyUp -> {
                        val down = press ?: return@onKeyEvent false
                        press = null
                        interactionSource.tryEmit(PressInteraction.Release(down))
                        onClick()
                        true
                    }
                    else -> false
                }
            }
            .focusable(interactionSource = interactionSource)
            .semantics(mergeDescendants = true) {
                role = Role.Button
                onClick { onClick(); true }
            },
        propagateMinConstraints = true
    ) {
        CompositionLocalProvider(
            LocalContentColor provides if (focused) contentColor.focusedColor else contentColor.color
        ) {
            content()
        }
    }
}
