package com.belmemex.fenlabex.tv.screens.model

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.belmemex.fenlabex.tv.R

/**
 * The "selected" marker before the title of the card of the current mode, in the card's colour
 * and sized like the title (larger while the card has focus).
 */
@Composable
internal fun AnimatedVisibilityScope.ModelSelectContentAnimated(item: ModelSelectItem, isSelected: Boolean) {
    val selected = remember { mutableStateOf(isSelected) }
    selected.value = isSelected
    ModelSelectedLabel(item, selected)(this)
}

/** Confirm button of the change-mode dialog. */
@Composable
internal fun RowScope.changeModelConfirmLabel() = Text(stringResource(R.string.confirm), color = Color.White)

/** Dismiss button of the change-mode dialog. */
@Composable
internal fun RowScope.changeModelDismissLabel() = Text(stringResource(R.string.cacel), color = Color.White)

/** Body of the change-mode dialog: asks to switch the mode. */
@Composable
internal fun changeModelText() = ToggleModelTitle()

/** Confirm button of the installed-apps dialog. */
@Composable
internal fun RowScope.getInstallAppConfirmLabel() = Text(stringResource(R.string.confirm), color = Color.White)

/** Dismiss button of the installed-apps dialog. */
@Composable
internal fun RowScope.getInstallAppDismissLabel() = Text(stringResource(R.string.cacel), color = Color.White)

/** Body of the installed-apps dialog: asks to read the list of installed apps; styled like ToggleModelTitle. */
@Composable
internal fun getInstallAppText() = Text(
    text = stringResource(R.string.get_install_app),
    fontSize = 24.sp,
    color = Color.White,
    lineHeight = 30.sp
)
