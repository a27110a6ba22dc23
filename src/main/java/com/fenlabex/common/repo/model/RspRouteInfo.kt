/*
 * Extends ApiResult with a version string, subnet strings, and Domains values for domains and
 * apps.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class RspRouteInfo(
    val version: String,
    val subnets: List<String>,
    val domains: Domains,
    val apps: Domains
): ApiResult()
