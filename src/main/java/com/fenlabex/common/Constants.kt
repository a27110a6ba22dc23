/*
 * Shared negative line-ID sentinels and device-type strings used across the app.
 */
package com.fenlabex.common

const val AUTO_ID_VIP = -2
const val AUTO_ID_FREE = -1
const val AUTO_SELECT_LINE = -3
const val DEVICE_PHONE = "Android"
const val DEVICE_ROUTER = "router"
const val DEVICE_TV = "tv"

const val WX_APP_ID = "YOUR_WX_APP_ID"

/**
 * Only -1 and -2 count here; AUTO_SELECT_LINE (-3) returns false.
 */
fun isAutoLineId(id: Int) = (id == AUTO_ID_FREE || id == AUTO_ID_VIP)
