package com.belmemex.fenlabex.tv.screens.phone

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key

// Consumes horizontal navigation so focus stays within the list
internal object CountryPhoneItemKeyFilter : Function1<KeyEvent, Boolean> {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Left and right are consumed by returning true, so focus stays in the list; other keys
        // pass through.
        return (keyEvent.key == Key.DirectionLeft || keyEvent.key == Key.DirectionRight)
    }
}
