/*
 * ApiResult subtype whose only added field is the boolean mailing.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class SendEmailResponse(val mailing: Boolean) : ApiResult()
