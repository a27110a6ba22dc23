/*
 * Carries an API failure's cause, numeric and string codes, optional message and field errors.
 */
package com.fenlabex.common.network.exception

import com.fenlabex.common.network.model.ErrorField

data class ApiException(val throwable: Throwable, val errorCode: Int, var errorMsg: String? = null, val errorFields: List<ErrorField>? = null, val code: String = "") : Exception(throwable)
