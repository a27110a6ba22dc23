/*
 * Carries one connection's probe results, and inherits the device fields from BaseRequest's
 * defaults.
 */
package com.github.kr328.clash.service.repo.model

data class ConnectionInfoRequest(
    val user_ip: String,
    val server_id: Int,
    val server_ip: String,
    val proto: String,
    val total_duration: Long,
    val http_success: Boolean = false,
    val http_duration: Long = 0L,
    val icmp_delay: Long = 0L,
    val icmp_loss: Float = 0f,
    val bandwidth: Long = 0L,
    val dns_success: Boolean = false,
    val dns_duration: Long = 0L,
) : BaseRequest()
