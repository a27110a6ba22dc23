/*
 * One image of a gift detail.
 */
package com.fenlabex.common.repo.model

data class UiImg(val url: String?)
