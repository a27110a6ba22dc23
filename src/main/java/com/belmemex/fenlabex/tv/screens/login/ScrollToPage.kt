/*
 * Suspends while the pager animates to pageIndex, so it must be called from a coroutine.
 */
package com.belmemex.fenlabex.tv.screens.login

import androidx.compose.foundation.pager.PagerState

/**
 * 辅助函数：滚动到指定页面
 */
suspend fun ScrollToPage(
    pagerState: PagerState,
    pageIndex: Int
) {
    pagerState.animateScrollToPage(pageIndex)
}
