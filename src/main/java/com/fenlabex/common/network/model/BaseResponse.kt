/*
 * Holds a response's string code, message text and optional field errors.
 */
package com.fenlabex.common.network.model

data class BaseResponse(
    var code: String? = null,
    var message: String = "",
    val errorFields: List<ErrorField>? = null
)
