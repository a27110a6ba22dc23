/*
 * Collects a flow of page indexes and writes each emitted value into a Compose state, so
 * composables reading it recompose.
 */
package com.belmemex.fenlabex.tv.screens.pay

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class PageIndexCollector<T>(private val currentPageIndex: MutableState<Int>) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        currentPageIndex.value = value
    }
}
