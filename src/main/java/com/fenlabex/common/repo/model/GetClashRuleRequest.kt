/*
 * Request fields: a route mode, a tester flag and an optional version; RouteMode lists the integer
 * values for route_mode.
 */
package com.fenlabex.common.repo.model

class GetClashRuleRequest(
    val route_mode: Int,
    val is_tester: Boolean,
    val version: String? = null
) : BaseRequest() {
    object RouteMode {
        const val GLOBAL = 1
        const val SMART = 2
        const val SOCIAL = 3
    }
}
