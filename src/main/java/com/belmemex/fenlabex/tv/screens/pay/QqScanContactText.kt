/*
 * Holds a composable lambda with an AnimatedVisibility receiver that shows the scan_contact string
 * at 32sp.
 */
package com.belmemex.fenlabex.tv.screens.pay

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.belmemex.fenlabex.tv.R

/**
 * No fixed size is set, so the text measures to its own content, and its color comes from the
 * Material 3 theme's primary.
 */
internal val QqScanContactText: @Composable AnimatedVisibilityScope.() -> Unit = {

    Text(
        text = stringResource(R.string.scan_contact),
        modifier = Modifier.padding(vertical = 12.dp),
        color = MaterialTheme.colorScheme.primary,
        fontSize = 32.sp
    )
}
