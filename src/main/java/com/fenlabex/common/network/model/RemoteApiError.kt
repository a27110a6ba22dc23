/*
 * Holds remote API error codes as compile-time string constants.
 */
package com.fenlabex.common.network.model

object RemoteApiError {

    //错误码
    const val REMOTE_USER_EXPIRED = "AU008"
}
