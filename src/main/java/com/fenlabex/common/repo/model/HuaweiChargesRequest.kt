/*
 * Request carrying purchase data and its signature; as a plain class it gets no generated equals.
 */
package com.fenlabex.common.repo.model

class HuaweiChargesRequest(
    val in_app_purchase_data: String,
    val in_app_data_signature : String,
) : BaseRequest()
