/*
 * Draws the selected label as a composable whose shape fits AnimatedVisibility content, using the
 * item's color and a font size that depends on shared state.
 */
package com.belmemex.fenlabex.tv.screens.model

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.belmemex.fenlabex.tv.R

internal class ModelSelectedLabel(
    private val item: ModelSelectItem,
    private val isSelected: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        val string = stringResource(R.string.selected_1)
        // Reading isSelected.value here makes a change to that state recompose the label, giving
        // 42.sp when it is true and 32.sp when it is false.
        val fontSize = if (isSelected.value) 42.sp else 32.sp
        androidx.compose.material3.Text(
            text = string, fontSize = fontSize,
            color = item.color
        )
    }
}
