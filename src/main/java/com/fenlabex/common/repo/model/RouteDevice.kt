/*
 * Holds a device's name and changeable IP, with a ban flag that defaults to false and a MAC and
 * image that default to null.
 */
package com.fenlabex.common.repo.model

data class RouteDevice(
    val deviceName: String,
    var deviceIp: String,
    var isBan:Boolean? = false,
    var mac:String?=null,
    val img: String? = null
)
