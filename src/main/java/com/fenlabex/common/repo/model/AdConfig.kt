/*
 * Holds an ad source's extra settings, carrying only an integer timeout.
 */
package com.fenlabex.common.repo.model

data class AdConfig(
    val timeout: Int,

)
