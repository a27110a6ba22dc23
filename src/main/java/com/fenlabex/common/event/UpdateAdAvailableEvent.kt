/*
 * Event sent when the user's VIP state changed; isAvailable tells whether ads apply again.
 */
package com.fenlabex.common.event

class UpdateAdAvailableEvent(val isAvailable: Boolean)
