/*
 * KCP transport settings of a GTS server.
 */
package com.fenlabex.common.repo.model

data class Kcp(val mtu: Int?, val sndwnd: Int?, val rcvwnd: Int?, val mode: String?)
