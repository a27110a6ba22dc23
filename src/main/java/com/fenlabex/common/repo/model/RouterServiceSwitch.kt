/*
 * Holds two service flags, guide and mall, both true unless given otherwise.
 */
package com.fenlabex.common.repo.model

data class RouterServiceSwitch(
    val guide:Boolean = true,
    val mall:Boolean = true
)
