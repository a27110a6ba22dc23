/*
 * Immutable value holding a cipher method, password, port and server address.
 */
package com.fenlabex.common.repo.model

data class SSConf(val method: String, val password: String, val port: Int, val server: String)
