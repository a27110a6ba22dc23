/*
 * When the owning DisposableEffect leaves composition, dispose requests focus on the given
 * requester.
 */
package com.belmemex.fenlabex.tv.screens.phone

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusRequester

class FocusRequestOnDispose(private val requester: FocusRequester) : DisposableEffectResult {
    override fun dispose() {
        requester.requestFocus()
    }
}
