/*
 * Request for the gift banners; is_test asks for the test set.
 */
package com.fenlabex.common.repo.model

data class GetGiftBannerRequest(val is_test: Boolean) : BaseRequest()
