/*
 * Disposal callback, the same as the line screen's: disposing the effect requests focus on the
 * stored requester.
 */
package com.belmemex.fenlabex.tv.screens.login

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusRequester

/**
 * 辅助类：在对象被释放时请求焦点
 */
class RequestFocusOnDispose(private val focusRequest: FocusRequester) : DisposableEffectResult {
    override fun dispose() {
        focusRequest.requestFocus()
    }
}
