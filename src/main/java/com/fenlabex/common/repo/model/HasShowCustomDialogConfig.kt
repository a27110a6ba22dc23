/*
 * Pairs a numeric count with a text identifier, both required and immutable.
 */
package com.fenlabex.common.repo.model

data class HasShowCustomDialogConfig(
    val has_pop_number: Int,
    val popup_no: String
)
