/*
 * ApiResult subtype that carries optional InviteAccelerateData under the data key and is null when
 * it is missing.
 */
package com.fenlabex.common.repo.model

import com.google.gson.annotations.SerializedName
import com.fenlabex.common.network.model.ApiResult

data class InviteAccelerateResponse(
    @SerializedName("data") val data: InviteAccelerateData? = null
) : ApiResult()
