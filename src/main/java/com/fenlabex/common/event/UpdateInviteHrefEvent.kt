/*
 * Event carrying a nullable invite href, which every caller must pass.
 */
package com.fenlabex.common.event

data class UpdateInviteHrefEvent(val href: String?)
