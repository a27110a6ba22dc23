/*
 * Animates the pager to the given page and suspends until the animation ends.
 */
package com.belmemex.fenlabex.tv.screens.pay

import androidx.compose.foundation.pager.PagerState

suspend fun payContentScrollToPage(pagerState: PagerState, index: Int) {
    pagerState.animateScrollToPage(index)
}
