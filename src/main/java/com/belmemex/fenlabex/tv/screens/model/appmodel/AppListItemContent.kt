/*
 * Renders one TV lazy-grid cell by looking up the AppModel at the index and passing it to
 * ProxyItem, together with the index and the view model, context and app cache shared by every
 * cell.
 */
package com.belmemex.fenlabex.tv.screens.model.appmodel

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.tv.foundation.lazy.grid.TvLazyGridItemScope
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.entity.AppModel

internal class AppListItemContent(
    private val items: List<AppModel>,
    private val appModelViewModel: AppModelViewModel,
    private val context: Context,
    private val appCache: AppCache
) {
    @Composable
    operator fun invoke(scope: TvLazyGridItemScope, index: Int) {
        val model = items[index]
        ProxyItem(model, index, appModelViewModel, context, appCache)
    }
}
