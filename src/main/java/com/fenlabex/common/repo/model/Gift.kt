/*
 * Plain data holder for a gift's banner, id and name.
 */
package com.fenlabex.common.repo.model

data class Gift (

    val banner: String,
    val id: Int,
    val name: String,
)
