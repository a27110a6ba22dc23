/*
 * Keeps label lambdas as single shared values that callers reuse; two take a row receiver and one
 * takes none.
 */
package com.belmemex.fenlabex.tv.screens.setting

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.belmemex.fenlabex.tv.R

internal object ComposableSingletons {

    /**
     * Reuses the instance held by ConfirmLabel instead of building a new lambda.
     */
    internal val confirmText: @Composable RowScope.() -> Unit =
        ConfirmLabel.instance

    internal val cancelText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cacel))
    }

    /**
     * The full-width column is what lets the text center horizontally.
     */
    internal val updateText: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The fixed white overrides the theme's content color.
            Text(stringResource(R.string.update), color = Color.White)
        }
    }

}
