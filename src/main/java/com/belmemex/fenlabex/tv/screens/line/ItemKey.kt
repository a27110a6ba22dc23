/*
 * Wraps a key lambda so callers pass only an index, and the matching Line is looked up for them.
 */
package com.belmemex.fenlabex.tv.screens.line

import com.fenlabex.common.repo.model.Line

/**
 * 根据 key lambda 和列表生成唯一 key
 */
class ItemKey(
    private val key: (Int, Line?) -> Any,
    private val items: List<Line?>
): (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
