/*
 * Holds a composable lambda, with an AnimatedVisibility scope as receiver, that shows the
 * scan_pay_out string in black 28sp type, centered horizontally.
 */
package com.belmemex.fenlabex.tv.screens.pay

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.belmemex.fenlabex.tv.R

/**
 * Height left for the text is 440dp minus 2 × 150dp of vertical padding, which is 140dp.
 */
internal val PaypalQrExpiredText: @Composable AnimatedVisibilityScope.() -> Unit = {

    Text(
        text = stringResource(R.string.scan_pay_out), modifier = Modifier
            .size(440.dp)
            .padding(vertical = 150.dp), color = Color.Black, fontSize = 28.sp, textAlign = TextAlign.Center
    )
}
