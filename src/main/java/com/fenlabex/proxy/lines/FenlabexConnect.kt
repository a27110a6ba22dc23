/*
 * Forwards lifecycle and start/stop calls to its list of connections, which holds a single
 * ClashVpnConnect. It also holds the connection state that this connection writes and reads.
 * Construction registers the object with the LinesManager.
 */
package com.fenlabex.proxy.lines

import android.app.Activity
import androidx.fragment.app.Fragment
import com.fenlabex.common.preferences.AppPreferences
import unnamed.logi

/**
 * An proxy connect that handle [ClashVpnConnect] connect action.
 */
class FenlabexConnect(
    fragment: Fragment? = null,
    activity: Activity,
    connectActionBase: ConnectActionBase,
    appPreferences: AppPreferences,
    channelManager: LinesManager,
) {

    companion object {
        const val TAG = "SpeedConnect"
    }

    /**
     * The list is initialized before init runs, so setFenlabexConnect receives an object whose
     * list is already filled.
     */
    val vpnConnects: List<ClashVpnConnect> =
        listOf(ClashVpnConnect(fragment, activity, connectActionBase, appPreferences, this))

    init {
        channelManager.setFenlabexConnect(this)
    }

    /**
     * Starts at 0 (not connected). ClashVpnConnect overwrites it with 2 or 0 on service start and
     * stop broadcasts.
     */
    var state: Int = 0

    fun activityCreate() = vpnConnects.forEach { connect -> connect.activityCreate() }

    fun activityDestroy() = vpnConnects.forEach { connect -> connect.activityDestroy() }

    fun activityStart() = vpnConnects.forEach { connect -> connect.activityStart() }

    fun activityStop() = vpnConnects.forEach { connect -> connect.activityStop() }


    fun bindService() {
        logi(TAG, "bindService...")
        vpnConnects.forEach { connect -> connect.bindService() }
    }

    fun onDestroyView() = vpnConnects.forEach { connect -> connect.onDestroyView() }

    fun onViewCreated() = vpnConnects.forEach { connect -> connect.onViewCreated() }

    fun startVpn(proto: String? = null) = vpnConnects.forEach { connect -> connect.startService(proto) }

    /**
     * Each connection's Boolean result is discarded, so callers get Unit.
     */
    fun stopVpn() = vpnConnects.forEach { connect -> connect.stopVpn() }

    fun unbindService() {
        logi(TAG, "unbindService...")
        vpnConnects.forEach { connect -> connect.unbindService() }
    }
}
