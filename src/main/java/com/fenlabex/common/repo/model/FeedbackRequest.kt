/*
 * Request type pairing a contact string with a description, extending BaseRequest.
 */
package com.fenlabex.common.repo.model

data class FeedbackRequest(
    val contact: String,
    val description: String,
): BaseRequest()
