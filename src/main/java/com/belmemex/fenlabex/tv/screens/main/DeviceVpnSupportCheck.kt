/*
 * Sets the loading flag for two seconds, then stores SUPPORT or NO_SUPPORT in the view model's
 * result, and does nothing when isPermission is false.
 */
package com.belmemex.fenlabex.tv.screens.main

import com.belmemex.fenlabex.tv.app.LoadingTextLiveData
import kotlinx.coroutines.delay

class DeviceVpnSupportCheck(
    private val isPermission: Boolean?,
    private val loadingTextLiveData: LoadingTextLiveData,
    private val model: MainViewModel,
    private val isSupport: Boolean?,
) {

    suspend fun execute() {
        // A null isPermission counts the same as true.
        if (isPermission == null || isPermission) {
            loadingTextLiveData.setValue(true)
            delay(2 * 1000L)
            loadingTextLiveData.setValue(false)
            model.deviceVpnSupportCheckResult.value =
                if (isSupport != null && isSupport) {
                    MainViewModel.VpnSupportCheckDialogResult.SUPPORT
                } else {
                    MainViewModel.VpnSupportCheckDialogResult.NO_SUPPORT
                }

        }
    }
}
