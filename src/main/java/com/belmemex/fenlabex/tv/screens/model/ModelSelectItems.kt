/*
 * Fixed set of model kinds with string titles; ModelSelectData uses only Global and App.
 */
package com.belmemex.fenlabex.tv.screens.model

sealed class ModelSelectItems(val title: String) {
    object Global : ModelSelectItems("global")
    object Compatible : ModelSelectItems("compatible")
    object Smart : ModelSelectItems("smart")
    object App : ModelSelectItems("smart_app")
}
