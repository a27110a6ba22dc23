package com.belmemex.fenlabex.tv.screens.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.belmemex.fenlabex.tv.R

/**
 * Same confirm label as ConfirmLabel but at 15sp, and it also needs Row content.
 */
@Composable
internal fun RowScope.SmallConfirmLabel() {
    Text(
        text = stringResource(R.string.confirm),
        color = Color.White,
        fontSize = 15.sp,
        textAlign = TextAlign.Center
    )
}
