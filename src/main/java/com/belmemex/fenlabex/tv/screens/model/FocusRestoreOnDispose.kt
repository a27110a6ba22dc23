/*
 * Disposable-effect result that, when its effect leaves composition, requests focus on the given
 * requester and then writes a debug log line.
 */
package com.belmemex.fenlabex.tv.screens.model

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusRequester
import timber.log.Timber

internal class FocusRestoreOnDispose(private val requester: FocusRequester) : DisposableEffectResult {
    override fun dispose() {
        requester.requestFocus()
        Timber.tag("ModelSelectViewModel").d("ModelSelectViewModel onDispose")
    }
}
