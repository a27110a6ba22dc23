package com.belmemex.fenlabex.tv.screens.setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.grid.TvGridCells
import androidx.tv.foundation.lazy.grid.TvLazyVerticalGrid
import com.belmemex.fenlabex.tv.widget.showUpdateDialog
import org.koin.androidx.compose.koinViewModel

/** Columns of the settings grid; the first column hands Left back to the drawer. */
internal const val SETTING_GRID_COLUMNS = 3

/**
 * Page 2 of the main screen: a grid of the SettingData items. OK on an item opens its screen
 * (mode, account, follow, about) or checks for an update; the update and download dialogs of
 * that check are shown here.
 */
@Composable
fun SettingScreen(
    currentPageIndex: MutableState<Int>,
    mainFocusRequester: FocusRequester,
    settingViewModel: SettingViewModel = koinViewModel()
) {
    val context = LocalContext.current
    // Attached to the item of settingViewModel.currentSelectedItem; the screens opened from an
    // item get it, so focus comes back to that item when they close.
    val settingFocusRequester = remember { FocusRequester() }
    val items = SettingData.settingItems
    val itemContent = SettingScreenItemContent(
        items, settingViewModel, settingFocusRequester, currentPageIndex, mainFocusRequester, context
    )

    showUpdateDialog(context, settingViewModel)

    progressDialog(settingViewModel)

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        TvLazyVerticalGrid(
            columns = TvGridCells.Fixed(SETTING_GRID_COLUMNS),
            contentPadding = PaddingValues(horizontal = 120.dp, vertical = 60.dp),
            horizontalArrangement = Arrangement.spacedBy(50.dp),
            verticalArrangement = Arrangement.spacedBy(50.dp)
        ) {
            items(
                count = items.size,
                key = SettingScreenItemKey({ _, item -> item.id }, items),
                contentType = SettingScreenItemType(items)
            ) { index ->
                itemContent(this, index)
            }
        }
    }
}
