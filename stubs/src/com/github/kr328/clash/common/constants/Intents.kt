/*
 * Stand-in for the clash client's common module (com.github.kr328.clash.common, not served here):
 * the broadcast actions and extras that the clash service and the app exchange. The upstream
 * module builds the names from the application's package name through its Global holder; here they
 * carry a fixed prefix, which is enough because every receiver is registered not exported and
 * guarded by Permissions.RECEIVE_SELF_BROADCASTS.
 */
package com.github.kr328.clash.common.constants

object Intents {
    private const val PREFIX = "com.github.kr328.clash.intent.action"

    // sent by the service: the VPN is running / has stopped (EXTRA_STOP_REASON carries why)
    const val ACTION_CLASH_STARTED = "$PREFIX.CLASH_STARTED"
    const val ACTION_CLASH_STOPPED = "$PREFIX.CLASH_STOPPED"

    // sent to the service: stop the VPN
    const val ACTION_CLASH_REQUEST_STOP = "$PREFIX.CLASH_REQUEST_STOP"

    const val ACTION_SERVICE_RECREATED = "$PREFIX.SERVICE_RECREATED"
    const val ACTION_PROFILE_CHANGED = "$PREFIX.PROFILE_CHANGED"
    const val ACTION_PROFILE_LOADED = "$PREFIX.PROFILE_LOADED"
    const val ACTION_OVERRIDE_CHANGED = "$PREFIX.OVERRIDE_CHANGED"

    const val ACTION_IS_ENABLE_CLASH_LOG = "$PREFIX.IS_ENABLE_CLASH_LOG"
    const val ACTION_NEED_UPDATE_GEOIP = "$PREFIX.NEED_UPDATE_GEOIP"

    const val EXTRA_STOP_REASON = "stop_reason"
    const val EXTRA_UUID = "uuid"
}
