/*
 * Holds an MD5 string alongside a download link.
 */
package com.fenlabex.common.repo.model

data class GeoipCheckConfig (
    val md5: String,
    val downloadLink: String
    )
