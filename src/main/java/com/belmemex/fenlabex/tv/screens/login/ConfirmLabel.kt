/*
 * Draws the localized confirm caption as white, centered 35sp text.
 */
package com.belmemex.fenlabex.tv.screens.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.belmemex.fenlabex.tv.R

@Composable
internal fun RowScope.ConfirmLabel() {
    Text(
        text = stringResource(R.string.confirm),
        color = Color.White, fontSize = 35.sp,
        textAlign = TextAlign.Center
    )
}
