/*
 * Names the session to delete by its id, extending BaseRequest.
 */
package com.fenlabex.common.repo.model

data class DeleteSessionRequest(
    val session_id: String
) : BaseRequest()
