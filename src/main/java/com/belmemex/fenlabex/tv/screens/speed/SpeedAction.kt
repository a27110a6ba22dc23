/*
 * Lets action interfaces run blocks with the implementing SpeedViewModel as receiver; any other
 * implementer fails the cast.
 */
package com.belmemex.fenlabex.tv.screens.speed

interface SpeedAction {

    fun <T> withAction(block: SpeedViewModel.() -> T): T {
        return block(this as SpeedViewModel)
    }

    suspend fun <T> withActionSuspend(block: suspend SpeedViewModel.() -> T): T {
        return block(this as SpeedViewModel)
    }
}
