/*
 * Request body carrying captcha, cd_key and charge_channel strings, built on BaseRequest.
 */
package com.fenlabex.common.repo.model

data class GetRedeemCodeRequest(
    val captcha: String,
    val cd_key: String,
    val charge_channel: String
):BaseRequest()
