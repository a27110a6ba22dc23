package com.belmemex.fenlabex.tv.screens.model

internal class ModelSelectContentTypeLambda(
    private val items: List<ModelSelectItem>
) : (Int) -> Any? {
    // All items share the default (null) content type; the item is still looked up.
    override fun invoke(index: Int): Any? {
        // An index outside the bounds of items still throws here.
        items[index]
        return null
    }
}
