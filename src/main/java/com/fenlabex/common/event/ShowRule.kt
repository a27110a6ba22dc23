/*
 * Integer constants, INIT as 0 and CLICK as 1, grouped under one object.
 */
package com.fenlabex.common.event

object ShowRule {
    const val INIT = 0
    const val CLICK = 1
}
