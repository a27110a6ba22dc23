/*
 * Renders one TV lazy-list row by looking up the item at the index and passing it, with the shared
 * focus requester, to ModelSelectContent.
 */
package com.belmemex.fenlabex.tv.screens.model

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

internal class ModelSelectItemContent(
    private val items: List<ModelSelectItem>,
    private val focusRequester: FocusRequester
) {
    @Composable
    operator fun invoke(scope: TvLazyListItemScope, index: Int) {
        // An index outside the list throws IndexOutOfBoundsException before anything is drawn.
        val item = items[index]
        ModelSelectContent(index, item, focusRequester)
    }
}
