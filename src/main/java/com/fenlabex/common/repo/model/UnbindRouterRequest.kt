/*
 * Request body that unbinds the router with this id.
 */
package com.fenlabex.common.repo.model

data class UnbindRouterRequest(val id: Int) : BaseRequest()
