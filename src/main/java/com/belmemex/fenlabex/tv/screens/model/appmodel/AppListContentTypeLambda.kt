package com.belmemex.fenlabex.tv.screens.model.appmodel

import com.fenlabex.common.entity.AppModel

internal class AppListContentTypeLambda(
    private val items: List<AppModel>
) : (Int) -> Any? {
    // All items share the default (null) content type; the item is still looked up.
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws despite the null result.
        items[index]
        return null
    }
}
