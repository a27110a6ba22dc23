/*
 * Immutable request body pairing an action string with an email address.
 */
package com.fenlabex.common.repo.model

data class SendEmailRequest(val action: String, val email: String) : BaseRequest()
