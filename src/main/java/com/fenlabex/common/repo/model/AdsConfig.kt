/*
 * Wraps the API's ad list as an ApiResult subclass.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class AdsConfig(
    val ad_list: List<Ad>
) : ApiResult()
