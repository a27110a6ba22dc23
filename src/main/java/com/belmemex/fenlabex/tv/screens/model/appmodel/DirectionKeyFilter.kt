/*
 * Key predicate that returns true only for the left, right and up arrow keys, so down and every
 * other key give false.
 */
package com.belmemex.fenlabex.tv.screens.model.appmodel

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key

internal object DirectionKeyFilter : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        return keyEvent.key in arrayOf(Key.DirectionLeft, Key.DirectionRight, Key.DirectionUp)
    }
}
