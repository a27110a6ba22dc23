/*
 * Plain body with model and uuid only; it does not inherit the BaseRequest fields.
 */
package com.fenlabex.common.repo.model

class BindRouterRequest(
    val model: String,
    val uuid: String
)
