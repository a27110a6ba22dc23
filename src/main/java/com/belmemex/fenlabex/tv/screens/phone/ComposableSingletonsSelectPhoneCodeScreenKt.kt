/*
 * Holds a composable lambda, run inside an AnimatedVisibility scope, that draws the ic_selected
 * drawable through Coil's AsyncImage at a fixed 37.31 by 26.77 dp, with no content description.
 */
package com.belmemex.fenlabex.tv.screens.phone

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.belmemex.fenlabex.tv.R

/**
 * The lambda is kept in an object field, so it is created once and every caller shares that one
 * instance.
 */
object SelectPhoneCodeScreenLambdas {
    // Selection marker shown inside an AnimatedVisibility block
    internal val `lambda-1`: @Composable AnimatedVisibilityScope.() -> Unit = {
        AsyncImage(
            model = com.belmemex.fenlabex.tv.R.drawable.ic_selected,
            contentDescription = null,
            modifier = Modifier
                .width(37.31.dp)
                .height(26.77.dp)
        )
    }
}
