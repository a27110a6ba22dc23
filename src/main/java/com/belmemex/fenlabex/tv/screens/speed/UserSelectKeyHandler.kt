/*
 * Function-valued key filter that answers true for a Down-arrow key-down and false for every other
 * key or event type.
 */
package com.belmemex.fenlabex.tv.screens.speed

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

object UserSelectKeyHandler : (KeyEvent) -> Boolean {
    override fun invoke(it: KeyEvent): Boolean {
        // A key-up of Down fails the type check and falls through to false.
        if (it.key == Key.DirectionDown && it.type == KeyEventType.KeyDown) {
            return true
        }
        return false
    }
}
