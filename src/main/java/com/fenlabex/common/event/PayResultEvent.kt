/*
 * Event that wraps a CommonPayResult so that listeners receive one payment outcome.
 */
package com.fenlabex.common.event

data class PayResultEvent(val payResult: CommonPayResult)
