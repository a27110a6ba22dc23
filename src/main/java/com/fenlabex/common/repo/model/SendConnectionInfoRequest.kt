/*
 * Mutable request body carrying one connection's timing and success results; every field can be
 * changed after construction.
 */
package com.fenlabex.common.repo.model

data class SendConnectionInfoRequest(
    var user_ip: String? = null,
    var server_id: Int? = null,
    var server_ip: String? = null,
    var proto: String? = null,
    var total_duration: Long? = null,
    var http_success: Boolean? = null,
    var http_duration: Long? = null,
    var icmp_delay: Int = -1,
    var icmp_loss: Float = -1f,
    var bandwidth: Long? = null,
    var dns_success: Boolean? = null,
    var dns_duration: Long = -1
) : BaseRequest()
