/*
 * Flow collector that copies each emitted page index into a Compose MutableState, so readers of
 * that state recompose.
 */
package com.belmemex.fenlabex.tv.screens.login

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

/**
 * 辅助类：收集当前页面索引
 */
class PageIndexCollector(
    private val currentPageIndex: MutableState<Int>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        currentPageIndex.value = value
    }
}
