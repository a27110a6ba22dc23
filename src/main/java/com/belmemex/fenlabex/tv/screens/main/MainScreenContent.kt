/*
 * Picks which screen to compose from a drawer selection index and passes the view model's
 * currentPageIndex and the main focus requester to each one; the speed and shop screens also get
 * the drawer state.
 */
package com.belmemex.fenlabex.tv.screens.main

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.tv.material3.DrawerState
import com.belmemex.fenlabex.tv.screens.setting.SettingScreen
import com.belmemex.fenlabex.tv.screens.shop.ShopScreen
import com.belmemex.fenlabex.tv.screens.speed.SpeedScreen

class MainScreenContent(val mainViewModel: MainViewModel, val mainFocusRequester: FocusRequester, val drawerState: DrawerState) {

    @Composable
    operator fun invoke(selectedItemIndex: Int) {
        // Index 0 is speed, 1 is shop and 2 is setting; any other index composes nothing.
        when (selectedItemIndex) {
            0 -> {
                // LocalContext is cast to Activity, so this must be composed inside an Activity.
                SpeedScreen(mainViewModel.currentPageIndex, mainViewModel, mainFocusRequester, drawerState, LocalContext.current as Activity)
            }
            1 -> {
                ShopScreen(mainViewModel.currentPageIndex, mainFocusRequester, mainViewModel = mainViewModel, drawerState = drawerState)
            }
            2 -> {
                SettingScreen(currentPageIndex = mainViewModel.currentPageIndex, mainFocusRequester = mainFocusRequester)
            }

        }
    }
}
