/*
 * Provides a reusable composable lambda with a RowScope receiver that shows the localized renew
 * string in the Material 3 theme's primary colour.
 */
package com.belmemex.fenlabex.tv.screens.speed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text
import com.belmemex.fenlabex.tv.R

internal val RenewLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(
            R.string.renew,
        ),
        color = MaterialTheme.colorScheme.primary
    )
}
