/*
 * Carries the goods id for creating a WeChat subscription, extending BaseRequest.
 */
package com.fenlabex.common.repo.model

data class CreateWechatSubscriptionRequest(
    val goods_id: Int
) : BaseRequest()
