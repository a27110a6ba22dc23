/*
 * Returns true only for a Left key-down, so as a preview key handler it consumes that press and
 * lets every other key through.
 */
package com.belmemex.fenlabex.tv.screens.about

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

object AboutLeftKeyDownFilter : (KeyEvent) -> Boolean {
    override fun invoke(it: KeyEvent): Boolean {
        return ((it.key == Key.DirectionLeft)
                && (it.type == KeyEventType.KeyDown))
    }
}
