/*
 * Event about gift data that carries only whether a dialog needs to be shown.
 */
package com.fenlabex.common.event

data class GetGiftsDataEvent(val isNeedShowDialog: Boolean)
