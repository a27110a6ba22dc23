/*
 * The 5 GHz channel setting of a router.
 */
package com.fenlabex.common.repo.model

data class Channel5G(val channel: Int?, val bandwidth: String?)
