package com.belmemex.fenlabex.tv.screens.about

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

/** Label of the clear-cache item (index 0). */
@Composable
internal fun BoxScope.aboutClearCacheLabel() = ComposableSingletons.AboutScreenLabels.clearCacheLabel(this)

/** Label of the terms-of-service item (index 1). */
@Composable
internal fun BoxScope.aboutServiceLabel() = ComposableSingletons.AboutScreenLabels.serviceLabel(this)

/** Label of the privacy item (index 3). */
@Composable
internal fun BoxScope.aboutPrivacyLabel() = ComposableSingletons.AboutScreenLabels.privacyLabel(this)

/**
 * The upload-log item (index 2), shown once debug mode is on; it shares [clickIndexState] and
 * [aboutFocusRequester] with the other About items.
 */
@Composable
internal fun AnimatedVisibilityScope.aboutVisibleContent(
    aboutFocusRequester: FocusRequester,
    aboutViewModel: AboutViewModel,
    clickIndexState: MutableState<Int>
) = AboutUploadLogFocusable(aboutFocusRequester, aboutViewModel, clickIndexState)(this)
