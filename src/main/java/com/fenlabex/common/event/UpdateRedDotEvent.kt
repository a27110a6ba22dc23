/*
 * Event with a mutable, nullable update flag, false by default.
 */
package com.fenlabex.common.event

data class UpdateRedDotEvent(var isUpdate: Boolean? = false)
