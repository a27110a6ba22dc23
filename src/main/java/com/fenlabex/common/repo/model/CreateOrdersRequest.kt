/*
 * Requests quantity units of goods_id; nickname is null unless given.
 */
package com.fenlabex.common.repo.model

data class CreateOrdersRequest(
    val goods_id: Int,
    val quantity: Int,
    val nickname: String? = null
) : BaseRequest()
