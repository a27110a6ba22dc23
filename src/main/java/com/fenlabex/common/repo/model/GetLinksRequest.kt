/*
 * A links request by type, where version is null when omitted. It is a plain class, so it has no
 * data-class equality or copy.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.utils.systemModel

class GetLinksRequest(
    val type: String,
    val version: String? = null,
    model: String = systemModel,
) : BaseRequest(model = model)
