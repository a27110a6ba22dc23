/*
 * One ad of the ads config.
 */
package com.fenlabex.common.repo.model

data class Ad(val id: String?, val platform: String?, val ad_id: String?, val type: String?)
