/*
 * Starts and stops the VPN (com.github.kr328.clash.service.TunService). Starting needs the user's
 * VPN consent: while VpnService.prepare gives an intent nothing is started and that intent is
 * returned, for the caller to ask for the consent with it.
 */
package com.fenlabex.proxy.clash.util

import android.content.Context
import android.content.Intent
import android.net.VpnService
import com.github.kr328.clash.service.TunService

fun Context.startClashServiceNew(): Intent? {
    val vpnRequest = VpnService.prepare(this)
    if (vpnRequest != null) return vpnRequest

    startService(Intent(this, TunService::class.java))
    return null
}

fun Context.stopClashService() {
    stopService(Intent(this, TunService::class.java))
}
