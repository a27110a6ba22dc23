/*
 * Event with a nullable logout flag that defaults to false, not null.
 */
package com.fenlabex.common.event

data class UpdateLoginEvent(val isLogout: Boolean? = false)
