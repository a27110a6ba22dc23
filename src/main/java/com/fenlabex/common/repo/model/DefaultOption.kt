/*
 * Groups a country's calling code, country code and name, all as strings.
 */
package com.fenlabex.common.repo.model

data class DefaultOption(
    val calling_code: String,
    val country_code: String,
    val country_name: String
)
