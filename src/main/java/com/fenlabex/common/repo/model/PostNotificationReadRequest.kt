/*
 * Carries a single required integer notification id, sent as a BaseRequest.
 */
package com.fenlabex.common.repo.model

data class PostNotificationReadRequest(
    val notification_id: Int
) : BaseRequest()
