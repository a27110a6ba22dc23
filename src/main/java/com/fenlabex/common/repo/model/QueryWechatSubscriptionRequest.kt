/*
 * Request body naming one contract code, built on BaseRequestNoChannel rather than BaseRequest.
 */
package com.fenlabex.common.repo.model

data class QueryWechatSubscriptionRequest(
    val contract_code: String
) : BaseRequestNoChannel()
