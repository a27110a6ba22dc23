/*
 * Turns a key function that takes an index and an AppModel into the index-only key form a lazy
 * grid expects.
 */
package com.belmemex.fenlabex.tv.screens.model.appmodel

import com.fenlabex.common.entity.AppModel

internal class AppListKeyLambda(
    private val key: (Int, AppModel) -> Any,
    private val items: List<AppModel>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
