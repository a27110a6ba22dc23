/*
 * String identifiers for proxy modes, grouped as compile-time constants.
 */
package com.fenlabex.common

object ProxyMode {
    const val global = "global"
    const val smartApp = "smart_app"
    const val social = "social"
    const val fix = "fix"
}
