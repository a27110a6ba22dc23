/*
 * Disposable-effect result that, when its effect leaves composition, sets the change-model dialog
 * flag only if the setting's model value equals "global", and then requests focus.
 */
package com.belmemex.fenlabex.tv.screens.model.appmodel

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusRequester
import com.belmemex.fenlabex.tv.screens.setting.SettingViewModel

internal class AppModelDisposeEffect(
    private val settingViewModel: SettingViewModel,
    private val focusRequester: FocusRequester
) : DisposableEffectResult {
    override fun dispose() {
        if (settingViewModel.model.value == "global") {
            settingViewModel.isShowChangeModelDialog.value = true
        }
        // Runs in both cases, after any flag change.
        focusRequester.requestFocus()
    }
}
