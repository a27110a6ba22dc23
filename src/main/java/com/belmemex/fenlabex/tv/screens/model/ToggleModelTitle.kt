/*
 * Shows the R.string.toogle_model text as a fixed-style title in white at 24.sp, with a 30.sp line
 * height for wrapped lines.
 */
package com.belmemex.fenlabex.tv.screens.model

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.belmemex.fenlabex.tv.R

@Composable
internal fun ToggleModelTitle() {
    Text(
        text = stringResource(R.string.toogle_model),
        fontSize = 24.sp,
        color = Color.White,
        lineHeight = 30.sp
    )
}
