/*
 * Matches only a key-down of Left or Down; key-up events and other keys give false. Given to
 * onPreviewKeyEvent, a true result consumes the event and so blocks those focus moves.
 */
package com.belmemex.fenlabex.tv.screens.about

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

object AboutLeftDownKeyFilter : (KeyEvent) -> Boolean {
    override fun invoke(it: KeyEvent): Boolean {
        return (((it.key == Key.DirectionLeft) || (it.key == Key.DirectionDown))
                && (it.type == KeyEventType.KeyDown))
    }
}
