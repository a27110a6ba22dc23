/*
 * Runs a block with the implementing object as its LineScreenViewModel receiver, so any
 * implementor of another type makes the cast throw.
 */
package com.belmemex.fenlabex.tv.screens.line

interface LineAction {
    fun <T> withAction(block: LineScreenViewModel.() -> T): T =
        when (this) {
            is LineScreenViewModel -> this.block()
            else -> (this as LineScreenViewModel).block()
        }
}
