/*
 * Runs the block on the implementer only when it is a TvApp; otherwise it does nothing.
 */
package com.belmemex.fenlabex.tv.app

interface BaseApplicationAction {
    fun withAction(block: TvApp.() -> Unit) {
        if (this is TvApp) {
            block.invoke(this)
        }
    }
}
