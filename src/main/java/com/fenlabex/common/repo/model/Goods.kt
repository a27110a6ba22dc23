/*
 * Holds one goods record as immutable values; as a data class it gets field-wise equals, hashCode
 * and copy.
 */
package com.fenlabex.common.repo.model

/**
 * Every property is non-null with no default, so all must be supplied, with flags typed as Int
 * rather than Boolean.
 */
data class Goods(
    val ads_free_days:Int,
    val category_id: Int,
    val client: Int,
    val created_at: String,
    val deleted: Int,
    val deleted_at: String,
    val description: String,
    val hkd_price: Int,
    val id: Int,
    val invisible: Int,
    val name: String,
    val org_id: Int,
    val plan: Int,
    val present_price: Int,
    val regular_price: Int,
    val regular_usd_price: Int,
    val related_good_id: Int,
    val returnable: Int,
    val seq: Int,
    val seq_2: Int,
    val service_days: Int,
    val smallest_unit: Int,
    val special_offer: Int,
    val special_offer_desc: String,
    val type: String,
    val updated_at: String,
    val usd_price: Int
)
