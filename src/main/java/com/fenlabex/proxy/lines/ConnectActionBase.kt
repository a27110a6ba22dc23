/*
 * What the connect UI does for each VPN state that ClashVpnConnect reports: connecting, connected,
 * stopping, not connected. isRestoreState is true when the state is only being shown again after
 * the UI was (re)attached, not a change that just happened.
 */
package com.fenlabex.proxy.lines

interface ConnectActionBase {
    fun dealConnectingStatus()

    fun dealConnectedStatus(isRestoreState: Boolean)

    fun dealStoppingStatus()

    fun dealNotConnected(isRestoreState: Boolean)
}
