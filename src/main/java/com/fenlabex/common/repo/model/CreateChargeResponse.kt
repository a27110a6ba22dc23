/*
 * Wraps one ChargeInfo as the charge-creation result, extending ApiResult.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class CreateChargeResponse(val charge: ChargeInfo) : ApiResult()
