/*
 * Event that carries the current binding status as a BindStatus value.
 */
package com.fenlabex.common.event

data class BindRouterEvent(val bindStatus: BindStatus)
