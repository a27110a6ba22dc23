/*
 * Request that pairs an OAuth auth code with its provider, extending BaseRequest.
 */
package com.fenlabex.common.repo.model

data class OauthBindRequest(
        val auth_code: String,
        val provider: String
): BaseRequest()
