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
 * Same content as AlipayQrExpiredText and PaypalQrExpiredText, but a separate value, so editing one
 * leaves the others unchanged; 140dp of height remains for the text.
 */
internal val WeiXinQrExpiredText: @Composable AnimatedVisibilityScope.() -> Unit = {

    Text(
        text = stringResource(R.string.scan_pay_out), modifier = Modifier
            .size(440.dp)
            .padding(vertical = 150.dp), color = Color.Black, fontSize = 28.sp, textAlign = TextAlign.Center
    )
}
