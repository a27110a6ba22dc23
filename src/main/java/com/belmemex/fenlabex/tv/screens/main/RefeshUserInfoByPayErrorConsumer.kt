/*
 * Rx error callback that prints the stack trace and otherwise swallows the error.
 */
package com.belmemex.fenlabex.tv.screens.main

import io.reactivex.rxjava3.functions.Consumer

object RefeshUserInfoByPayErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
