/*
 * Multiplexing settings: an on/off flag, a concurrency count and an idle timeout.
 */
package com.fenlabex.common.repo.model

data class InJsonMux(
    val concurrency: Int,
    val enabled: Boolean,
    val idle_timeout: Int
)
