/*
 * Keeps the selected-state icon as a lambda whose receiver is AnimatedVisibilityScope, so it runs
 * inside AnimatedVisibility content.
 */
package com.belmemex.fenlabex.tv.screens.line

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.belmemex.fenlabex.tv.R

internal object LineScreenIcons {
    val selectedIcon: @Composable AnimatedVisibilityScope.() -> Unit =
        {
            AsyncImage(
                model = R.drawable.ic_selected,
                contentDescription = null,
                modifier = Modifier
                    .width(37.31f.dp)
                    .height(26.77f.dp)
            )
        }
}
