/*
 * Sends purchase data with its signature; restore is a string flag, with NOT_RESTORE and RESTORE
 * defined below.
 */
package com.fenlabex.common.repo.model

class ChargesPlayRequest(
    val inapp_purchase_data: String,
    val inapp_data_signature: String,
    val restore: String
) : BaseRequest() {
    companion object {
        const val NOT_RESTORE = "0"
        const val RESTORE = "1"
    }
}
