/*
 * By default page is null while per_page is 10, and callers may pass null for either.
 */
package com.fenlabex.common.repo.model

data class GetOrdersRequest(
    val page: Int? = null,
    val per_page: Int? = 10
) : BaseRequest()
