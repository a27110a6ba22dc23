/*
 * Event carrying a router-lines UI status (ping render, loading or stop loading) and an optional
 * line.
 */
package com.fenlabex.common.event

import com.fenlabex.common.repo.model.Line

data class UpdateRouterLinesInfoEvent(val status: Int, val line: Line? = null) {
    companion object {
        const val PING_RENDER = 0
        const val LOADING = 1
        const val STOP_LOADING = 2
    }
}
