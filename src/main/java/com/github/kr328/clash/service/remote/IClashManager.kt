/*
 * What the app asks the clash service about the running core (through withClash).
 */
package com.github.kr328.clash.service.remote

import com.github.kr328.clash.core.model.ProxyGroup
import com.github.kr328.clash.core.model.ProxySort

interface IClashManager {
    fun queryProxyGroup(name: String, proxySort: ProxySort): ProxyGroup

    /**
     * Highest download rate seen on the tunnel, in bytes per second.
     */
    fun queryCurrentMaxDownloading(): Long
}
