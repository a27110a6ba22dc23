/*
 * Suspends for 500 ms and then requests focus, and cancelling during the wait skips the request.
 */
package com.belmemex.fenlabex.tv.screens.model.appmodel

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal suspend fun focusAfterDelay(requester: FocusRequester) {
    delay(500)
    requester.requestFocus()
}
