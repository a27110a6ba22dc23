/*
 * Holds four prebuilt text labels for the about screen's buttons. Each label is a composable
 * lambda with a BoxScope receiver, so a Box can run it as its content. Every label draws a
 * localized string resource in white at 32 sp, centred, filling the box with 20 dp of vertical
 * padding.
 */
package com.belmemex.fenlabex.tv.screens.about

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.belmemex.fenlabex.tv.R

internal object ComposableSingletons {

    /**
     * As vals in an object, each lambda is built once and then reused.
     */
    internal object AboutScreenLabels {

        /**
         * fillMaxSize with vertical padding makes the text take the box's full area minus 20 dp
         * top and bottom. The text shows R.string.clear_cache.
         */
        internal val clearCacheLabel: @Composable BoxScope.() -> Unit = {
            Text(
                text = stringResource(id = R.string.clear_cache),
                color = Color.White,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxSize().padding(horizontal =  0.dp, vertical = 20.dp),
                fontSize = 32.sp // 设置字体样式
            )
        }

        /**
         * Same styling as clearCacheLabel, showing R.string.service.
         */
        internal val serviceLabel: @Composable BoxScope.() -> Unit = {
            Text(
                text = stringResource(id = R.string.service),
                color = Color.White,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxSize().padding(horizontal =  0.dp, vertical = 20.dp),
                fontSize = 32.sp // 设置字体样式
            )
        }

        /**
         * Same styling as clearCacheLabel, showing R.string.upload_log.
         */
        internal val uploadLogLabel: @Composable BoxScope.() -> Unit = {
            Text(
                text = stringResource(id = R.string.upload_log),
                color = Color.White,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxSize().padding(horizontal =  0.dp, vertical = 20.dp),
                fontSize = 32.sp // 设置字体样式
            )
        }

        /**
         * Same styling as clearCacheLabel, showing R.string.privacy.
         */
        internal val privacyLabel: @Composable BoxScope.() -> Unit = {
            Text(
                text = stringResource(id = R.string.privacy),
                color = Color.White,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxSize().padding(horizontal =  0.dp, vertical = 20.dp),
                fontSize = 32.sp // 设置字体样式
            )
        }
    }
}
