/*
 * Starts and stops the proxy core behind a connection (ClashCoreServiceHelper for clash).
 */
package com.fenlabex.proxy.lines

interface CoreServiceHelper {
    fun startCoreService()

    fun stopCoreService()
}
