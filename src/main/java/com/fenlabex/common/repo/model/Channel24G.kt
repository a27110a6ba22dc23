/*
 * The 2.4 GHz channel setting of a router.
 */
package com.fenlabex.common.repo.model

data class Channel24G(val channel: Int?, val bandwidth: String?)
