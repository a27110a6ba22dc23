/*
 * Country phone codes from the API, with a default option given alongside the full list.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.network.model.ApiResult

data class GetCountryPhoneCodeResponse(
    val default_option: DefaultOption,
    val list: List<CountryPhone>
) : ApiResult()
