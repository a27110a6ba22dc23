/*
 * One hot spot category.
 */
package com.fenlabex.common.repo.model

data class Categories(val id: Int, val name: String?)
