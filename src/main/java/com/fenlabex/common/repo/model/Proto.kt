/*
 * Groups the protocol type names as string constants, with the GTS transport variants nested in
 * GtsProto.
 */
package com.fenlabex.common.repo.model

object Proto {

    const val auto = "auto"


    const val gts = "GTS"
    const val ss = "SS"
    const val ssw = "SSW"
    const val trojan = "Trojan"

    const val openvpn = "Openvpn"

    object GtsProto{
        const val gtsTcp = "gts-tcp"
        const val gtsUdp = "gts-udp"
        const val gtsKcp = "gts-kcp"
    }

    /**
     * Declared as a plain val because Kotlin const cannot hold arrays; it includes four of the
     * types and leaves out auto, openvpn and http.
     */
    val needNetworkSpeedTypes = arrayOf(gts, ss, ssw, trojan)

    const val http = "HTTP"
}
