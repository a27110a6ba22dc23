/*
 * Multiplexing settings of a Trojan server.
 */
package com.fenlabex.common.repo.model

data class Mux(val concurrency: Int, val enabled: Boolean, val idle_timeout: Int)
