/*
 * Request body asking for the state of a face verification.
 */
package com.fenlabex.common.repo.model

data class FaceQueryRequest(val order_no: String) : BaseRequest()
