/*
 * Tests a Compose key event for the left direction key on its down event only, so the matching
 * release is not reported.
 */
package com.belmemex.fenlabex.tv.screens.account

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

object DirectionLeftKeyDownFilter {

    /**
     * 判断是否为左方向键按下
     */
    fun isDirectionLeftKeyDown(it: KeyEvent): Boolean {
        return (it.key == Key.DirectionLeft
                    && it.type == KeyEventType.KeyDown)
    }
}
