/*
 * Request body that confirms a QR login by qrid; action defaults to "confirm".
 */
package com.fenlabex.common.repo.model

data class ConfirmQRLoginRequest(val qrid: String,
                                 val action: String = "confirm"
): BaseRequest()
