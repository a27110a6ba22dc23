package com.belmemex.fenlabex.tv.screens.line

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key

/**
 * 按键过滤逻辑：左右方向键返回 true，其余按键返回 false
 */
val DirectionKeyFilter = { event: KeyEvent ->
    // 返回 true = 消费该事件，返回 false = 继续传递
    event.key == Key.DirectionLeft || event.key == Key.DirectionRight
}
