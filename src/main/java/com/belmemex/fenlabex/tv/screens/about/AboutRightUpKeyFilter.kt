/*
 * Matches only a key-down of Right or Up. AboutUploadLogFocusable passes it to onPreviewKeyEvent,
 * so focus on that item can move only with Left or Down.
 */
package com.belmemex.fenlabex.tv.screens.about

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

object AboutRightUpKeyFilter : (KeyEvent) -> Boolean {
    override fun invoke(it: KeyEvent): Boolean {
        return (((it.key == Key.DirectionRight) || (it.key == Key.DirectionUp))
                && (it.type == KeyEventType.KeyDown))
    }
}
