/*
 * Event with two switches, guide and mall, and both default to true when omitted.
 */
package com.fenlabex.common.event

data class RouterServiceSwitchEvent(val guide: Boolean = true, val mall: Boolean = true)
