/*
 * Intent action names prefixed with AppCommonConfig.packageName, fixed when Action is first used,
 * so the package name must be set before that.
 */
package com.fenlabex.common

object Action {
    val ACTION_START_HOME = AppCommonConfig.packageName + ".intent.action.START_HOME"
    val ACTION_START_HOME_AUTO_DEAL_CONNECT = AppCommonConfig.packageName + ".intent.action.ACTION_START_HOME_AUTO_DEAL_CONNECT"

    object Key {
        const val IS_CONNECT = "is_connect"
    }
}
