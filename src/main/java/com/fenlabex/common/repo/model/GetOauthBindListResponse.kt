/*
 * Holds one required Boolean for each of five named providers: apple, google, huawei, qq and
 * wechat.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class GetOauthBindListResponse(
    val apple: Boolean,
    val google: Boolean,
    val huawei: Boolean,
    val qq: Boolean,
    val wechat: Boolean
) : ApiResult()
