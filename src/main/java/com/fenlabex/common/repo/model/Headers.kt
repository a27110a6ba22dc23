/*
 * Wraps a single nullable Host value, so an absent host can be represented.
 */
package com.fenlabex.common.repo.model

data class Headers(
	val Host: String?
)
