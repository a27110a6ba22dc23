/*
 * True for a key-down of Left, Right or Up, and false for key-ups and Down. As a preview handler
 * it leaves Down as the only arrow key that passes.
 */
package com.belmemex.fenlabex.tv.screens.about

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

object AboutLeftRightUpKeyFilter : (KeyEvent) -> Boolean {
    override fun invoke(it: KeyEvent): Boolean {
        return (((it.key == Key.DirectionLeft) || (it.key == Key.DirectionRight) || (it.key == Key.DirectionUp))
                && (it.type == KeyEventType.KeyDown))
    }
}
