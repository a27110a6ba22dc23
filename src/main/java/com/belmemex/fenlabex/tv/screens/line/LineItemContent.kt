/*
 * Renders one Line entry of a TV lazy list and decides whether that item carries the shared
 * FocusRequester. With no current line id, the item at index 0 gets it; otherwise the item whose
 * id matches the view model's current line gets it. It also writes isNeedFocusRequest on the item
 * while choosing.
 */
package com.belmemex.fenlabex.tv.screens.line

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.belmemex.fenlabex.tv.screens.main.MainViewModel
import com.fenlabex.common.repo.model.Line

import timber.log.Timber

/**
 * Compose 单个列表项的渲染逻辑：
 * 渲染 LineItem，并在合适的位置挂载初始 FocusRequester
 */
class LineItemContent(
    private val items: List<Line?>,
    private val mainViewModel: MainViewModel,
    private val focusRequester: FocusRequester
) {
    @Composable
    operator fun invoke(scope: TvLazyListItemScope, index: Int) {
        // Non-null assertion: a null entry at this index throws.
        val item = items[index]!!

        // This is set to true on every composition, and only the non-matching branch below sets it
        // to false, so with no current line every item stays true.
        item.isNeedFocusRequest = true

        // 创建一个 Modifier，根据条件附加 initialFocusModifier
        val itemModifier = Modifier.then(
            if (mainViewModel.currentLine.value?.id == null) {
                Timber.d("---->")
                if (index == 0) {
                    Timber.d("---->1")
                    Modifier.focusRequester(focusRequester) // initialFocusModifier
                } else {
                    Timber.d("---->2")
                    Modifier
                }
            } else {
                // Matches by id rather than position, so the selected line gets the requester at
                // whatever index it sits.
                if (item.id == mainViewModel.currentLine.value?.id) {
                    Timber.d("---->3")
                    Modifier.focusRequester(focusRequester) // initialFocusModifier
                } else {
                    item.isNeedFocusRequest = false
                    Timber.d("---->4 item id :${item.id}  mainViewModel.currentLine.value?.id:${mainViewModel.currentLine.value?.id}")
                    Modifier
                }
            }
        )

        // 调用 LineItem 函数时传入 modifier
        LineItem(
            index = index,
            line = item,
            mainViewModel = mainViewModel,
            modifier = itemModifier
        )
    }
}
