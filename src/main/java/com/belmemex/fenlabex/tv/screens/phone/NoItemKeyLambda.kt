/*
 * Reads items[index], throwing when out of range, then always returns null.
 */
package com.belmemex.fenlabex.tv.screens.phone

class NoItemKeyLambda(
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
