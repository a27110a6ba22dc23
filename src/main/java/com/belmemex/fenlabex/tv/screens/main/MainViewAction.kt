package com.belmemex.fenlabex.tv.screens.main

/**
 * withAction throws ClassCastException on any implementer that is not a MainViewModel.
 */
interface MainViewAction {
    // Runs the block against this action, which is expected to be the MainViewModel
    infix fun <T> withAction(block: MainViewModel.() -> T): T =
        if (this is MainViewModel) block() else (this as MainViewModel).block()
}
