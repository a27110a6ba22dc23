/*
 * An ApiResult subclass carrying a list of rule strings, where the list itself may be null.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class GetClashRuleResponse(
    val rules: List<String>?
) : ApiResult()
