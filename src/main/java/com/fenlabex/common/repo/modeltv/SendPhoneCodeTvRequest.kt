/*
 * Request data of action, cc and phone, extending BaseRequest.
 */
package com.fenlabex.common.repo.modeltv

import com.fenlabex.common.repo.model.BaseRequest

data class SendPhoneCodeTvRequest (
    val action: String,
    val cc: String,
    val phone: String
    ):BaseRequest()
