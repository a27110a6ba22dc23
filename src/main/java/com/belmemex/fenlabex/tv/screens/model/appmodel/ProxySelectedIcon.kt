/*
 * Draws the icon_proxy_select drawable with Coil's AsyncImage. The AnimatedVisibilityScope
 * receiver limits callers to AnimatedVisibility content.
 */
package com.belmemex.fenlabex.tv.screens.model.appmodel

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import coil.compose.AsyncImage
import com.belmemex.fenlabex.tv.R

@Composable
internal fun AnimatedVisibilityScope.ProxySelectedIcon() {
  AsyncImage(model = R.drawable.icon_proxy_select, contentDescription = null)
}
