/*
 * Pairs a gift id with a mutable showTime; changing it alters equality and hashCode.
 */
package com.fenlabex.common.repo.model

data class GiftShow(
    val id:Int,
    var showTime : Long
)
