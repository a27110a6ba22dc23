/*
 * Runs a plain or suspending block with the implementer as its BaseViewModel receiver and returns
 * the block's result.
 */
package com.belmemex.fenlabex.tv.common

interface BaseViewModelAction {
    fun <T> withAction(block: BaseViewModel.() -> T):T{
        return if(this is BaseViewModel){
            block(this)
        }else{
            // Implementers must be a BaseViewModel, or this cast throws ClassCastException.
            block((this as BaseViewModel))
        }
    }

    suspend fun <T> withActionSuspend(block: suspend  BaseViewModel.() -> T):T{
        return if(this is BaseViewModel){
            block(this)
        }else{
            block((this as BaseViewModel))
        }
    }
}
