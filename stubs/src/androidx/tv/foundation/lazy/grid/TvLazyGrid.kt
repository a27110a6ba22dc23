// Stand-in for androidx.tv:tv-foundation (not served here): TvLazyVerticalGrid and its scopes,
// handed on to Compose foundation's LazyVerticalGrid with pivot scrolling.
package androidx.tv.foundation.lazy.grid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.PivotOffsets
import androidx.tv.foundation.WithPivotOffsets

/**
 * Only Fixed is offered here, unlike tv-foundation, which also has Adaptive column counts.
 */
sealed interface TvGridCells {
    class Fixed(val count: Int) : TvGridCells
}

class TvGridItemSpan(val currentLineSpan: Int)

interface TvLazyGridItemSpanScope {
    val maxLineSpan: Int
    val maxCurrentLineSpan: Int
}

interface TvLazyGridItemScope

/**
 * This scope has only items(count), while the library's TvLazyGridScope also has item for a single
 * entry.
 */
interface TvLazyGridScope {
    fun items(
        count: Int,
        key: ((index: Int) -> Any)? = null,
        span: (TvLazyGridItemSpanScope.(index: Int) -> TvGridItemSpan)? = null,
        contentType: (index: Int) -> Any? = { null },
        itemContent: @Composable TvLazyGridItemScope.(index: Int) -> Unit
    )
}

private object ItemScope : TvLazyGridItemScope

private class SpanScope(private val scope: LazyGridItemSpanScope) : TvLazyGridItemSpanScope {
    override val maxLineSpan get() = scope.maxLineSpan
    override val maxCurrentLineSpan get() = scope.maxCurrentLineSpan
}

private class GridScope(private val scope: LazyGridScope) : TvLazyGridScope {
    override fun items(
        count: Int,
        key: ((index: Int) -> Any)?,
        span: (TvLazyGridItemSpanScope.(index: Int) -> TvGridItemSpan)?,
        contentType: (index: Int) -> Any?,
        itemContent: @Composable TvLazyGridItemScope.(index: Int) -> Unit
    ) = scope.items(
        count,
        key,
        span?.let { { index: Int -> GridItemSpan(SpanScope(this).it(index).currentLineSpan) } },
        contentType
    ) { ItemScope.itemContent(it) }
}

fun <T> TvLazyGridScope.itemsIndexed(
    items: List<T>,
    key: ((index: Int, item: T) -> Any)? = null,
    span: (TvLazyGridItemSpanScope.(index: Int, item: T) -> TvGridItemSpan)? = null,
    contentType: (index: Int, item: T) -> Any? = { _, _ -> null },
    itemContent: @Composable TvLazyGridItemScope.(index: Int, item: T) -> Unit
) = items(
    items.size,
    key?.let { { index: Int -> it(index, items[index]) } },
    span?.let { { index: Int -> it(index, items[index]) } },
    { contentType(it, items[it]) }
) { itemContent(it, items[it]) }

/**
 * Unlike the library's version, this takes no state, reverseLayout or userScrollEnabled, so the
 * grid keeps its own remembered state and lays out top-down.
 */
@Composable
fun TvLazyVerticalGrid(
    columns: TvGridCells,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    pivotOffsets: PivotOffsets = PivotOffsets(),
    content: TvLazyGridScope.() -> Unit
) = WithPivotOffsets(pivotOffsets) {
    val cells = when (columns) {
        is TvGridCells.Fixed -> GridCells.Fixed(columns.count)
    }
    LazyVerticalGrid(
        cells, modifier,
        contentPadding = contentPadding,
        verticalArrangement = verticalArrangement,
        horizontalArrangement = horizontalArrangement
    ) {
        GridScope(this).content()
    }
}
