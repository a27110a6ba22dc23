/*
 * Request body for changing the password.
 */
package com.fenlabex.common.repo.model

data class ChangePasswordRequest(val old_password: String, val new_password: String) : BaseRequest()
