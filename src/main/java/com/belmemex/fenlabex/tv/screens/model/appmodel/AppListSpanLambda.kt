/*
 * Turns a span function that needs the AppModel into the (scope, index) form a lazy grid's span
 * parameter takes, looking up the item by index and returning its span unchanged.
 */
package com.belmemex.fenlabex.tv.screens.model.appmodel

import androidx.tv.foundation.lazy.grid.TvGridItemSpan
import androidx.tv.foundation.lazy.grid.TvLazyGridItemSpanScope
import com.fenlabex.common.entity.AppModel

internal class AppListSpanLambda(
    private val span: (TvLazyGridItemSpanScope, Int, AppModel) -> TvGridItemSpan,
    private val items: List<AppModel>
) : (TvLazyGridItemSpanScope, Int) -> TvGridItemSpan {
    override fun invoke(scope: TvLazyGridItemSpanScope, index: Int): TvGridItemSpan =
        span(scope, index, items[index])
}
