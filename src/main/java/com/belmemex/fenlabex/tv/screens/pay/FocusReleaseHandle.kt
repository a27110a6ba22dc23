/*
 * When a Compose DisposableEffect leaves composition, this handle requests focus for the given
 * FocusRequester.
 */
package com.belmemex.fenlabex.tv.screens.pay

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusRequester

class FocusReleaseHandle(private val focusRequester: FocusRequester) : DisposableEffectResult {
    override fun dispose() {
        focusRequester.requestFocus()
    }

}
