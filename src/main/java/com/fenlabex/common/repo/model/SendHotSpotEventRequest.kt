/*
 * Request body with a single nullable event type string that defaults to null.
 */
package com.fenlabex.common.repo.model

data class SendHotSpotEventRequest(
    var type: String? = null
) : BaseRequest() {

    /**
     * Compile-time string constants; the type field is never set to any of them automatically.
     */
    companion object {
        const val bulletOpen = "barrage_open"
        const val bulletClose = "barrage_close"
        const val barrageTomorrow = "barrage_tomorrow"
        const val barrageNotInterested = "barrage_not_interested"
        const val hotLoadingSuccessfully = "hots_loading_successfully"
    }
}
