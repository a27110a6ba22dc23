/*
 * Request whose only own field is the password, inheriting from BaseRequest.
 */
package com.fenlabex.common.repo.model

data class SetPasswordRequest(
    val password: String
) : BaseRequest()
