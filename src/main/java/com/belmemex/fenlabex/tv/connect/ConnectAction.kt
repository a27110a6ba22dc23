/*
 * Drives the TV app's VPN connect button, reconnects and line switching on top of
 * ConnectActionBase, and turns connection callbacks into ConnectStatus values in
 * connectionStateData. User actions reach connectClick, which runs toggle: toggle stops the VPN
 * when fenlabexConnect.state is 2 and otherwise asks linesManager to connect. The
 * isNeedChangeChannel flag ties a line switch together: it is set when a different line is picked
 * while connected, and dealNotConnected reconnects while it is set. The isClickConnectionButton
 * flag is set only by user clicks and makes the post-connect test and log upload run once per
 * click.
 */
package com.belmemex.fenlabex.tv.connect

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.belmemex.fenlabex.tv.MainActivity
import com.belmemex.fenlabex.tv.screens.speed.SpeedAction
import com.belmemex.fenlabex.tv.widget.ConnectStatus
import com.github.kr328.clash.core.model.ProxySort
import com.fenlabex.common.repo.model.Line
import com.fenlabex.proxy.clash.util.withClash
import com.fenlabex.proxy.lines.ConnectActionBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

interface ConnectAction : ConnectActionBase, SpeedAction {
    /**
     * When already connected (state 2), the VPN is stopped and given one second before connect
     * runs again; in any other state connect runs straight away.
     */
    suspend fun checkAndTryReconnect(launcherState: MutableState<Boolean?>?) {
        withActionSuspend {
            // state 2: connected
            if (fenlabexConnect.state != 2) {
                connect(false, launcherState)
            } else {
                Timber.tag("checkAndTryReconnect").d("stopVpn")
                fenlabexConnect.stopVpn()
                delay(1000)
                Timber.tag("checkAndTryReconnect").d("stopVpn connect")
                connect(false, launcherState)
            }
        }
    }

    fun checkIsNeedChangeLine(line: Line) {
        withAction {
            if (fenlabexConnect.state == 2 && line.id != selectedLineId) {
                isNeedChangeChannel =true
                connectClick()
            } else if (fenlabexConnect.state == 0 ||
                fenlabexConnect.state == 4
            ) {
                connectClick()
            }
            selectedLineId = line.id
        }
    }

    fun connectClick(
        isUserClick: Boolean = false,
        launcherState: MutableState<Boolean?>? = null,
    ) {
        withAction {
            if (isUserClick) {
                // Only a user click uploads cached connection info before the connect start time
                // is reset.
                connectionInfoManager.checkAndUploadCacheConnectionInfo()
            }
            connectionLogManager.setConnectStartTime()
            toggle(
                isUserClick = isUserClick,
                launcherState = launcherState
            )
        }
    }

    override fun dealConnectedStatus(isRestoreState: Boolean) {
        withAction {
            connectionLogManager.connectOn()
            // A restored session gets its own status and skips starting info collection and the
            // connection test.
            connectionStateData.value =
                if (isRestoreState) ConnectStatus.CONNECTED_RESTORE else ConnectStatus.CONNECTED
            if (!isRestoreState) {
                connectionInfoManager.startCollectConnectionInfo()
                this@ConnectAction.checkAndTestConnectionAndUploadLog()
            }
        }
    }

    override fun dealConnectingStatus() {
        withAction {
            if (isNeedChangeChannel) {
                // Clearing the flag here means a later dealNotConnected will not reconnect again.
                isNeedChangeChannel = false
                connectionStateData.value = ConnectStatus.CONNECTING
            } else {
                connectionStateData.value = ConnectStatus.CONNECTING
            }
        }
    }

    override fun dealNotConnected(isRestoreState: Boolean) {
        withAction {
            // Launched in a coroutine because the line-switch branch has to delay before
            // reconnecting.
            mainScope.launch {
                if (!isNeedChangeChannel) {
                    (connectionStateData)?.value = ConnectStatus.DISCONNECTED
                } else {
                    (connectionStateData)?.value = ConnectStatus.DISCONNECTED
                    // A line switch reconnects 200 ms after the disconnect, and connectClick then
                    // runs toggle with the VPN no longer in state 2.
                    delay(200)
                    connectClick()
                }
                // Connection info is built and uploaded whether or not a reconnect follows.
                connectionInfoManager.buildAndUploadConnectionInfo()
            }
        }

    }

    fun dealSelectLine(line: Line) {
        withAction {
            checkIsNeedChangeLine(line)
        }
    }

    override fun dealStoppingStatus() {
        withAction {

        }
    }

    fun toggle(
        isNeedCheckPostNotifications: Boolean = true,
        isUserClick: Boolean = false,
        launcherState: MutableState<Boolean?>? = null,
    ) {
        withAction {
            fun checkAndStartConnectLog() {
                if (isUserClick) {
                    // Marks the attempt as user-started so checkAndTestConnectionAndUploadLog runs
                    // its test once this attempt connects or fails.
                    this.isClickConnectionButton = true
                    val tempManager = connectionLogManager
                    tempManager.start()
                    tempManager.setStartGetSessionTime()
                }
            }

            fun checkAndConnect() {
                checkAndStartConnectLog()
                dealConnectingStatus()
                (activity.get() as MainActivity?)?.let {
                    linesManager.checkAndConnect(
                        context = it,
                        ignoreCheckSpeed = null,
                        canLoop = true,
                        onConnecting = {
                            MainScope().launch {
                                connectionStateData.value = ConnectStatus.CONNECTING
                            }
                        },
                        onError = { dealError ->
                            MainScope().launch {
                                connectionStateData.value = ConnectStatus.DISCONNECTED
                                // A local timeout is logged as a timeout; any other error is
                                // logged with its detailed message.
                                if (dealError.error == com.fenlabex.common.repo.Error.LOCAL_TIME_OUT) {
                                    connectionLogManager.connectTimeout()
                                } else {
                                    connectionLogManager.connectError(
                                        dealError.getErrorMessageDetail(
                                            context = context,
                                        )
                                    )

                                }
                                // On error the connection test and log upload still run, then the
                                // error is shown to the user.
                                this@ConnectAction.checkAndTestConnectionAndUploadLog()
                                checkAndTipErrorInfo(dealError)
                            }
                        },
                    )
                }
            }

            linesManager.setNeedIgnoreNetworkStateChange(true)
            // State 2 makes toggle a disconnect; the network-state setting above is applied in
            // both branches.
            if (fenlabexConnect.state == 2) {
                fenlabexConnect.stopVpn()
            } else {
                // Below Android 13 there is no runtime notification permission, so the connection
                // starts at once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    checkAndConnect()
                } else {
                    val act = activity.get() as MainActivity?
                    act?.let {
                        // launcherState is reset to null first, so each attempt reports a fresh
                        // result.
                        launcherState?.value = null
                        // 检查通知权限
                        if (ContextCompat.checkSelfPermission(
                                it,
                                Manifest.permission.POST_NOTIFICATIONS
                            )
                            != PackageManager.PERMISSION_GRANTED && isNeedCheckPostNotifications
                        ) {
                            // With the permission missing and the check enabled, no connection
                            // starts; the caller is signalled through launcherState instead.
                            launcherState?.value = true
                        } else {
                            checkAndConnect()
                        }
                    }
                }
            }
        }
    }





    private fun checkAndTestConnectionAndUploadLog() {
        withAction {
            if (isClickConnectionButton) {
                // Resetting the flag first makes the test and upload run only once per user click,
                // even though both the connected and error paths call this.
                isClickConnectionButton = false
                val act = activity.get() as MainActivity?
                act?.let {
                    act.lifecycleScope?.let { coroutineScope: CoroutineScope ->
                        checkConnection(coroutineScope) {
                            // The proxy currently selected in the Clash group named by
                            // currentClashGroupName is taken as the active line and recorded for
                            // both the log and the connection info before the log is uploaded.
                            val currentLine = withClash {
                                queryProxyGroup(
                                    connectionLogManager.appPreferences.currentClashGroupName,
                                    ProxySort.Default
                                ).now
                            }
                            Timber.tag("testcurrentLine").d("currentLine = $currentLine")
                            connectionLogManager.setCurrentLine(currentLine)
                            connectionInfoManager.currentServerName = currentLine
                            connectionLogManager.upload()
                        }
                    }
                }
            }
        }
    }
}
