/*
 * Turns a key function that takes an index and an item into the index-only form a lazy list
 * expects.
 */
package com.belmemex.fenlabex.tv.screens.model

internal class ModelSelectKeyLambda(
    private val key: (Int, ModelSelectItem) -> Any,
    private val items: List<ModelSelectItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
