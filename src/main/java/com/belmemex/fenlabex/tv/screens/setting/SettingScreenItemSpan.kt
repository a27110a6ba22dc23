/*
 * Adapts a span function that also takes the SettingItem to the grid's scope-and-index span
 * callback by looking the item up by index; an out-of-range index throws.
 */
package com.belmemex.fenlabex.tv.screens.setting

import androidx.tv.foundation.lazy.grid.TvGridItemSpan
import androidx.tv.foundation.lazy.grid.TvLazyGridItemSpanScope

class SettingScreenItemSpan(val span: (TvLazyGridItemSpanScope, index: Int, item: SettingItem) -> TvGridItemSpan,val items:List<SettingItem>):Function2<TvLazyGridItemSpanScope,Int, TvGridItemSpan>{
    override fun invoke(scope: TvLazyGridItemSpanScope, index: Int): TvGridItemSpan {

        return span(scope,index,items[index])

    }

}
