/*
 * Contract for location sources; getLocation reports latitude and longitude, either possibly null,
 * through its callback.
 */
package com.fenlabex.lib_statistics

interface LocationManager {
    fun initManager()
    /**
     * 获取位置
     *
     * @param callback 回调函数，参数为纬度和经度
     */
    fun getLocation(callback: (Double?, Double?) -> Unit)
}
