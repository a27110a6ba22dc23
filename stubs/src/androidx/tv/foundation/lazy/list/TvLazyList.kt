// Stand-in for androidx.tv:tv-foundation (not served here): TvLazyColumn / TvLazyRow and their
// scopes, handed on to Compose foundation's LazyColumn / LazyRow with pivot scrolling.
package androidx.tv.foundation.lazy.list

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.PivotOffsets
import androidx.tv.foundation.WithPivotOffsets

/**
 * Only scrollToItem is exposed and the constructor is internal, unlike the library's state, which
 * can be built publicly and can animate scrolls.
 */
class TvLazyListState internal constructor(internal val state: LazyListState) {
    suspend fun scrollToItem(index: Int, scrollOffset: Int = 0) = state.scrollToItem(index, scrollOffset)
}

/**
 * Takes no initial index or offset, unlike the library's rememberTvLazyListState.
 */
@Composable
fun rememberTvLazyListState(): TvLazyListState {
    val state = rememberLazyListState()
    return remember(state) { TvLazyListState(state) }
}

interface TvLazyListItemScope

interface TvLazyListScope {
    fun items(
        count: Int,
        key: ((index: Int) -> Any)? = null,
        contentType: (index: Int) -> Any? = { null },
        itemContent: @Composable TvLazyListItemScope.(index: Int) -> Unit
    )
}

private object ItemScope : TvLazyListItemScope

private class ListScope(private val scope: LazyListScope) : TvLazyListScope {
    override fun items(
        count: Int,
        key: ((index: Int) -> Any)?,
        contentType: (index: Int) -> Any?,
        itemContent: @Composable TvLazyListItemScope.(index: Int) -> Unit
    ) = scope.items(count, key, contentType) { ItemScope.itemContent(it) }
}

/**
 * No key or contentType here, unlike the library's itemsIndexed.
 */
fun <T> TvLazyListScope.itemsIndexed(
    items: List<T>,
    itemContent: @Composable TvLazyListItemScope.(index: Int, item: T) -> Unit
) = items(items.size) { itemContent(it, items[it]) }

@Composable
fun TvLazyColumn(
    modifier: Modifier = Modifier,
    state: TvLazyListState = rememberTvLazyListState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    pivotOffsets: PivotOffsets = PivotOffsets(),
    content: TvLazyListScope.() -> Unit
) = WithPivotOffsets(pivotOffsets) {
    LazyColumn(modifier, state.state, contentPadding, verticalArrangement = verticalArrangement) {
        ListScope(this).content()
    }
}

@Composable
fun TvLazyRow(
    modifier: Modifier = Modifier,
    state: TvLazyListState = rememberTvLazyListState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    pivotOffsets: PivotOffsets = PivotOffsets(),
    content: TvLazyListScope.() -> Unit
) = WithPivotOffsets(pivotOffsets) {
    LazyRow(modifier, state.state, contentPadding, horizontalArrangement = horizontalArrangement) {
        ListScope(this).content()
    }
}
