/*
 * Disposal callback for DisposableEffect that moves focus to the stored FocusRequester when the
 * effect is disposed.
 */
package com.belmemex.fenlabex.tv.screens.line

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusRequester

/**
 * 在控件销毁时尝试把焦点交给指定的 FocusRequester
 */
class RequestFocusOnDispose(
    private val requester: FocusRequester
): DisposableEffectResult {
    override fun dispose() {
        requester.requestFocus()
    }
}
