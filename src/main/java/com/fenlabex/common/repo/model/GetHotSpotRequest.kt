/*
 * A hot-spot request naming subcategory ids and a number. Its fields are var, so callers can
 * change them after building.
 */
package com.fenlabex.common.repo.model

data class GetHotSpotRequest(
    var categories_sub_ids: List<Int>,
    var number: Int
) : BaseRequest()
