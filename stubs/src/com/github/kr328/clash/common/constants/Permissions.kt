/*
 * Stand-in for the clash client's common module (com.github.kr328.clash.common, not served here):
 * the permission that guards the app's own broadcasts. The manifest declares it (signature level)
 * and uses it, so only this app can send to the receivers registered with it.
 */
package com.github.kr328.clash.common.constants

object Permissions {
    const val RECEIVE_SELF_BROADCASTS = "com.github.kr328.clash.permission.RECEIVE_SELF_BROADCASTS"
}
