/*
 * Starts and stops the Clash core. Starting first saves the selected line's name to preferences
 * and then launches the service. Stopping halts the service and then disconnects the lines
 * manager.
 */
package com.fenlabex.proxy.lines

import android.content.Context
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.proxy.clash.util.startClashServiceNew
import com.fenlabex.proxy.clash.util.stopClashService

class ClashCoreServiceHelper(
    val context: Context,
    val linesManager: LinesManager,
    val appPreferences: AppPreferences
) : CoreServiceHelper {

    override fun startCoreService() {
        // With no line selected, an empty name is stored.
        val currentLineName = linesManager.currentSelectedLine?.name ?: ""
        appPreferences.setLineName(currentLineName)
        context.startClashServiceNew()

    }

    override fun stopCoreService() {
        context.stopClashService()
        linesManager.disconnect()
    }

}
