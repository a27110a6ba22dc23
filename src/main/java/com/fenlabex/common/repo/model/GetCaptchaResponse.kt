/*
 * Holds a captcha type and its verify URL; unlike its neighbours, it does not extend ApiResult.
 */
package com.fenlabex.common.repo.model

data class GetCaptchaResponse(
    val captcha_type: String,
    val verify_url: String
)
