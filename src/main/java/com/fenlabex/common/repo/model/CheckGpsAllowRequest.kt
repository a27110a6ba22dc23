/*
 * Request sending a country code with latitude and longitude as Doubles.
 */
package com.fenlabex.common.repo.model

class CheckGpsAllowRequest(
    val country_code: String,
    val latitude: Double,
    val longitude: Double
) : BaseRequest()
