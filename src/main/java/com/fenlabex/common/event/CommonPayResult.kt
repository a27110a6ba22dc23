/*
 * One payment outcome shared across payment paths: success, failure or cancellation.
 */
package com.fenlabex.common.event

enum class CommonPayResult {
    //公共的支付结果
    SUCCESS,
    FAIL,
    CANCEL
}
