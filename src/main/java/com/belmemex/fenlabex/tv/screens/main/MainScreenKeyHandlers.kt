package com.belmemex.fenlabex.tv.screens.main

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

// Seen by the whole drawer column before any item: a d-pad Left press is consumed, since the
// drawer is the left edge of the screen.
internal val MainScreenPreviewKeyHandler: (KeyEvent) -> Boolean = DirectionLeftKeyFilter

// Footer items (contact service, language) have no page of their own: a d-pad Right press is
// consumed so focus stays in the drawer; they act on OK only.
internal val MainScreenFootKeyHandler: (KeyEvent) -> Boolean = {
    it.key == Key.DirectionRight && it.type == KeyEventType.KeyDown
}
