package com.belmemex.fenlabex.tv.screens.setting

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import dev.pelnerix.jetmagic.navigation.navman

/**
 * OK on a settings item. The mode, account, follow and about items open their screen and hand it
 * [requester], so focus comes back to this item when it closes; the update item checks for a new
 * version (a toast when there is none, the update dialog otherwise). An item without a screen
 * (a switch item) flips [onSwitchBoolean].
 */
fun settingItemClick(
    item: SettingItem,
    requester: FocusRequester,
    context: Context,
    onSwitchBoolean: MutableState<Boolean>,
    settingViewModel: SettingViewModel
): () -> Unit = {
    when (item.id) {
        SettingItems.Model.title -> navman.goto(composableResId = "modelScreen", p = requester, cacheComposable = true)
        SettingItems.Account.title -> navman.goto(composableResId = "accountScreen", p = requester, cacheComposable = true)
        SettingItems.Follow.title -> navman.goto(composableResId = "followScreen", p = requester, cacheComposable = true)
        SettingItems.About.title -> navman.goto(composableResId = "aboutScreen", p = requester, cacheComposable = true)
        SettingItems.Update.title -> settingViewModel.checkUpgarde()
        else -> onSwitchBoolean.value = !onSwitchBoolean.value
    }
}

/**
 * Focus of a settings item: the focused item becomes the selected one (it then carries the
 * settings requester) and is drawn white; an unfocused item goes back to translucent grey.
 */
fun settingItemFocus(
    settingViewModel: SettingViewModel,
    item: SettingItem,
    settingItemColor: MutableState<Color>
): (FocusState) -> Unit = {
    if (it.isFocused) {
        settingViewModel.currentSelectedItem.value = item.id
        settingItemColor.value = Color.White
    } else {
        settingItemColor.value = Color(0x60EEEEEE)
    }
}

/**
 * Settings items take focus only while the settings page (index 2) is the current page, so D-pad
 * moves on other pages never land on a hidden item.
 */
fun settingItemFocusProperties(currentPageIndexState: MutableState<Int>): FocusProperties.() -> Unit = {
    canFocus = currentPageIndexState.value == 2
}

/**
 * Left on an item of the first grid column hands focus back to [focusRequester] (the drawer's
 * settings entry); every other key goes to default handling.
 */
fun settingItemKeyEvent(index: Int, focusRequester: FocusRequester): (KeyEvent) -> Boolean = {
    if (it.key == Key.DirectionLeft && it.type == KeyEventType.KeyDown && index % SETTING_GRID_COLUMNS == 0) {
        focusRequester.requestFocus()
        true
    } else {
        false
    }
}
