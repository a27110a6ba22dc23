/*
 * Event carrying an optional string named test, null by default.
 */
package com.fenlabex.common.event

data class UpdateBannerEvent(val test: String? = null)
