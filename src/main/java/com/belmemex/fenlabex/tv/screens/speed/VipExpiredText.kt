/*
 * Provides a composable lambda with no row receiver that shows the localized VIP-expired message
 * in fixed white text, whatever the theme's colours.
 */
package com.belmemex.fenlabex.tv.screens.speed

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text
import com.belmemex.fenlabex.tv.R

internal val VipExpiredText: @Composable () -> Unit = {
    Text(
        text = stringResource(
            R.string.vip_expied,
        ),
        color = Color.White
    )
}
