package com.belmemex.fenlabex.tv.screens.setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belmemex.fenlabex.tv.R

/**
 * The confirm-button label beside ComposableSingletons.cancelText, held once so every
 * recomposition passes the same lambda.
 */
internal object ConfirmLabel {
    val instance: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.confirm))
    }
}
