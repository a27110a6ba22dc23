/*
 * Reply to a Play charge: user id and expiry, here kept as a String.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class ChargesPlayResponse(
    val user_id: Int,
    val expire_at: String
) : ApiResult()
