/*
 * Event with one refresh flag, false unless a caller sets it.
 */
package com.fenlabex.common.event

data class UpdateAccountTopUI(val isNeedRefreshAccountTopUI: Boolean = false)
