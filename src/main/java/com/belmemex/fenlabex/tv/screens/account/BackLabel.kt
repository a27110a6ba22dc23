/*
 * Draws the localized "back" string as a white, 32sp, centered label inside a Box, through an
 * extension on BoxScope.
 */
package com.belmemex.fenlabex.tv.screens.account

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

@Composable
fun BoxScope.BackLabel() {
    // fillMaxSize with only vertical padding makes the text span the Box's full width, so
    // TextAlign.Center centers it horizontally, while it sits 20dp below the Box's top edge.
    Text(
        text = stringResource(id = R.string.back),
        modifier = Modifier
            .fillMaxSize()
            .padding(vertical = 20.dp),
        color = Color.White,
        fontSize = 32.sp,
        textAlign = TextAlign.Center
    )
}
