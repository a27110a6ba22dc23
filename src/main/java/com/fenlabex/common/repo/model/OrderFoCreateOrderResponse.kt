/*
 * Holds one order record as immutable values: integer amounts, ids and counts, string timestamps
 * and state, and a returnable flag.
 */
package com.fenlabex.common.repo.model

/**
 * No property is nullable or has a default, so all twenty-two must be supplied whenever an
 * instance is built.
 */
data class OrderFoCreateOrderResponse(
    val amount: Int,
    val amount_refunded: Int,
    val amount_settle: Int,
    val can_refund_before: String,
    val created_at: String,
    val expire_at: String,
    val goods_id: Int,
    val goods_name: String,
    val goods_type: Int,
    val hkd_amount: Int,
    val id: Int,
    val order_from: String,
    val order_no: String,
    val org_id: Int,
    val package_name: String,
    val private_line_association_id: Int,
    val quantity: Int,
    val returnable: Boolean,
    val state: String,
    val unit_price: Int,
    val usd_amount: Int,
    val user_id: Int
)
