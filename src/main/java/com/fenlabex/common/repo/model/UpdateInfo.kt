/*
 * Plain data holder describing an available update; fields may be omitted.
 */
package com.fenlabex.common.repo.model

/**
 * Omitted fields default to null, except is_force_upgrade, which defaults to false.
 */
data class UpdateInfo(
        val checksum: String? = null,
        val download_url: String? = null,
        val force_version: String? = null,
        val size: Int? = null,
        val version: String? = null,
        val version_name: String? = null,
        val whatsnew: String? = null,
        val is_force_upgrade: Boolean? = false,
        val device_type: String? = null
)
