/*
 * Response that wraps exactly one Credentials object and has no other fields.
 */
package com.fenlabex.common.repo.model

data class StsResponse(
    val credentials: Credentials
)
