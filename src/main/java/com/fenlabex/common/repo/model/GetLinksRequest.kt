/*
 * A links request by type, where version is null when omitted. It is a plain class, so it has no
 * data-class equality or copy.
 */
package com.fenlabex.common.repo.model

class GetLinksRequest(
    val type: String,
    val version: String? = null,
) : BaseRequest()
