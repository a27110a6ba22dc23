/*
 * Holds one hot-spot entry with fixed ids and a title that can be changed after creation.
 */
package com.fenlabex.common.repo.model

data class HotSpot(
    val categories_id: Int,
    val categories_sub_id: Int,
    val id: Int,
    var title: String
)
