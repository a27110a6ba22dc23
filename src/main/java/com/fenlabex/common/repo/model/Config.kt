/*
 * Describes a connection config: host, raw JSON, proxy IP, optional per-protocol settings and an
 * Int proto code that mapProto turns into a name.
 */
package com.fenlabex.common.repo.model

data class Config(
    val host: String?,
    val inJson: String?,
    val proxyIP: String?,
    val openvpnConf: OpenvpnConf?,
    val GTSConf: BootsInfo?,
    val SSConf: BootsInfo?,
    val SSWConf: BootsInfo?,
    val trojanConf: BootsInfo?,
    val proto: Int
) {
    // Maps the protocol code to its display name; unknown codes fall back to "auto"
    fun mapProto(): String{
        // Codes are not listed in numeric order; 4 and any other unlisted value, such as -1,
        // return "auto".
        return when (proto) {
            1 -> {
                "GTS"
            }
            2 -> {
                "HTTP"
            }
            3 -> {
                "SSW"
            }
            0 -> {
                "SS"
            }
            6 -> {
                "Openvpn"
            }
            5 -> {
                "Trojan"
            }
            else -> {
                "auto"
            }
        }
    }
}
