/*
 * Shows the localized scan timeout message as black, centered 28sp text inside a fixed square.
 */
package com.belmemex.fenlabex.tv.screens.login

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

@Composable
internal fun AnimatedVisibilityScope.QrExpiredText() {
    Text(
        text = stringResource(R.string.scan_time_out),
        modifier = Modifier
            .size(440.dp)
            .padding(vertical = 120.dp),
        color = Color.Black,
        fontSize = 28.sp,
        textAlign = TextAlign.Center
    )
}
