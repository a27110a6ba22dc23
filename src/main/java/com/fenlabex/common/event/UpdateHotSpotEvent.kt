/*
 * Event pairing one of four Type values with an optional url; as a plain class, instances compare
 * by identity.
 */
package com.fenlabex.common.event

class UpdateHotSpotEvent(val type: Type, val url: String? = null) {
    enum class Type {
        INIT, INIT_IMMEDIATELY, START, STOP
    }
}
