/*
 * When the enclosing DisposableEffect leaves composition or restarts, dispose moves focus to
 * settingFocusRequester.
 */
package com.belmemex.fenlabex.tv.screens.about

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusRequester

class SettingFocusDisposer(
    private val settingFocusRequester: FocusRequester,
) : DisposableEffectResult {
    override fun dispose() {
        settingFocusRequester.requestFocus()
    }
}
