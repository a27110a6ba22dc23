/*
 * Event carrying a non-null list of Gift objects, possibly empty.
 */
package com.fenlabex.common.event

import com.fenlabex.common.repo.model.Gift

data class UpdateGiftBannerEvent(val gifts: List<Gift>) {
}
