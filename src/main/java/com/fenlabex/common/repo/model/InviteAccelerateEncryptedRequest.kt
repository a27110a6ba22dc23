/*
 * Request body that wraps a single string in one data field.
 */
package com.fenlabex.common.repo.model

data class InviteAccelerateEncryptedRequest(
    val data: String
)
