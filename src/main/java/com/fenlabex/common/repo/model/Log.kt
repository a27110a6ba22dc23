/*
 * One log record: its key/value contents and the time it was made, in seconds.
 */
package com.fenlabex.common.repo.model

data class Log(val contents: List<Kv>, val time: Int)
