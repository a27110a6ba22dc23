package com.belmemex.fenlabex.tv.screens.about

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

/** Label of the clear-cache item (index 0). */
@Composable
internal fun BoxScope.aboutContent1() = ComposableSingletons.AboutScreenLambdas.lambda_1(this)

/** Label of the terms-of-service item (index 1). */
@Composable
internal fun BoxScope.aboutContent2() = ComposableSingletons.AboutScreenLambdas.lambda_2(this)

/** Label of the privacy item (index 3). */
@Composable
internal fun BoxScope.aboutContent4() = ComposableSingletons.AboutScreenLambdas.lambda_4(this)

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
