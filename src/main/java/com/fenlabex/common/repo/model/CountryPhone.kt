/*
 * Holds one country's calling code, country code and name as strings.
 */
package com.fenlabex.common.repo.model

data class CountryPhone(
    val calling_code: String,
    val country_code: String,
    val country_name: String
)
