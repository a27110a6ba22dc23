/*
 * Request naming a single scope string, inheriting from BaseRequest like the other requests.
 */
package com.fenlabex.common.repo.model

data class StsRequest(
    val scope: String
) : BaseRequest()
