/*
 * Wraps one string; the field name is backticked because object is a Kotlin keyword.
 */
package com.fenlabex.common.repo.model

data class Credential(
    val `object`: String
)
