/*
 * Forwards every lifecycle event of owner to onEvent while the calling composable is in
 * composition, registering an observer on entry and removing it on disposal.
 */
package com.belmemex.fenlabex.tv.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

@Composable
fun ComposableLifecycle(
    // 默认使用 LocalLifecycleOwner.current 获取 LifecycleOwner
    owner: LifecycleOwner = LocalLifecycleOwner.current,
    onEvent: (LifecycleOwner, Lifecycle.Event) -> Unit
) {
    // Keyed on owner, so a different owner disposes the old observer and registers a fresh one.
    DisposableEffect(owner) {
        val observer = LifecycleEventObserver { source, event ->
            // 调用传入的函数
            onEvent(source, event)
        }
        // 添加 观察者
        owner.lifecycle.addObserver(observer)
        onDispose {
            // 清除 观察者
            owner.lifecycle.removeObserver(observer)
        }
    }
}
