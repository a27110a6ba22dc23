/*
 * Wraps content in a TV clickable surface that spans the available width, with the theme colors
 * swapped: onSurface is the background and surface is the content color. Focused and unfocused
 * colors are set equal, so focus shows only as a 1.2x scale, a 2dp surface-colored border and a
 * half-transparent glow. One interaction source feeds both the Surface and its indication
 * modifier.
 */
package com.belmemex.fenlabex.tv.widget

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Glow
import androidx.tv.material3.ShapeDefaults
import androidx.tv.material3.Surface

@Composable
fun BorderedFocusableItem(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    // Remembered so the same source survives recomposition; sharing it lets the indication
    // modifier see the same focus and press events the Surface emits.
    val interactionSource = remember { MutableInteractionSource() }
    Surface(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .indication(interactionSource, LocalIndication.current),
        shape = ClickableSurfaceDefaults.shape(shape = ShapeDefaults.Small),
        color = ClickableSurfaceDefaults.color(
            color = MaterialTheme.colorScheme.onSurface,
            focusedColor = MaterialTheme.colorScheme.onSurface
        ),
        contentColor = ClickableSurfaceDefaults.contentColor(
            color = MaterialTheme.colorScheme.surface,
            focusedColor = MaterialTheme.colorScheme.surface
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.2f),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(
                    width = 2.dp,
                    color = MaterialTheme.colorScheme.surface
                )
            )
        ),
        glow = ClickableSurfaceDefaults.glow(
            focusedGlow = Glow(
                elevationColor = MaterialTheme.colorScheme.surface.copy(alpha = .5f),
                elevation = 5.dp
            )
        ),
        interactionSource = interactionSource
    ) {
        // Calls content with the Surface's BoxScope as receiver, so callers can use alignment
        // modifiers inside it.
        content.invoke(this)
    }
}

/**
 * Preview only: a no-op click and empty content, to show the bare surface styling.
 */
@Preview
@Composable
private fun BorderedFocusableItemPrev() {
    BorderedFocusableItem({}) {

    }
}
