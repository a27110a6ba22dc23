/*
 * Holds the app, merchant, contract and pre-entrust identifiers returned for a WeChat
 * subscription.
 */
package com.fenlabex.common.repo.model

data class CreateWechatSubscriptionResponse(
    val app_id: String,
    val contract_code: String,
    val id: Int,
    val mch_id: String,
    val pre_entrustweb_id: String
)
