/*
 * Whether the clash core's log is written to the log files (turned on from the About screen's debug mode).
 */
package com.fenlabex.common.cache

var isEnableClashLog: Boolean = false
