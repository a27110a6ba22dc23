/*
 * Content-type function for list items: it reads the item at the index, then always returns null.
 */
package com.belmemex.fenlabex.tv.screens.line

import com.fenlabex.common.repo.model.Line

/**
 * 列表项的 contentType：访问对应 item 后始终返回 null
 */
class ItemLookup(
    private val items: List<Line?>,
): (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
