/*
 * Request body that ends the connect session named by boost_session.
 */
package com.fenlabex.common.repo.model

data class DisconnectRequest(val boost_session: String) : BaseRequest()
