/*
 * Gives focus back to the settings entry when the Compose effect is disposed, deciding from
 * account and main view model state read at that moment.
 */
package com.belmemex.fenlabex.tv.screens.account

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusRequester
import com.belmemex.fenlabex.tv.screens.main.MainViewModel

class SettingFocusOnDispose(
    private val accountViewModel: AccountViewModel,
    private val mainViewModel: MainViewModel,
    private val settingFocusRequester: FocusRequester?
) : DisposableEffectResult {

    override fun dispose() {
        // 未登出或当前页索引为2时，把焦点还给设置入口
        if (!accountViewModel.logoutSuccess.value || mainViewModel.currentPageIndex.value == 2) {
            settingFocusRequester?.requestFocus()
        }
    }
}
