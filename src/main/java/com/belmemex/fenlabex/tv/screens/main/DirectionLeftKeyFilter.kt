package com.belmemex.fenlabex.tv.screens.main

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

// True (event consumed) for a d-pad Left key press.
internal val DirectionLeftKeyFilter: (KeyEvent) -> Boolean = {
    it.key == Key.DirectionLeft && it.type == KeyEventType.KeyDown
}
