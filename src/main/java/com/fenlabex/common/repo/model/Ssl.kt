/*
 * TLS settings of a Trojan server.
 */
package com.fenlabex.common.repo.model

data class Ssl(val sni: String?, val verify: Boolean)
