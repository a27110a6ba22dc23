/*
 * Event announcing the selected line, optionally asking to re-render the lines list.
 */
package com.fenlabex.common.event

import com.fenlabex.common.repo.model.Line

data class UpdateSelectedLineUIEvent(val line: Line, val isNeedRenderLinesList: Boolean = false)
