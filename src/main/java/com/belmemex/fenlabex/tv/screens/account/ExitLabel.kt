/*
 * Draws the localized "exit" string as a white, 32sp, centered label inside a Box, with the same
 * styling and layout as BackLabel.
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
fun BoxScope.ExitLabel() {
    // fillMaxSize with 20dp vertical padding gives the text the Box's full width for horizontal
    // centering, and places it 20dp below the top.
    Text(
        text = stringResource(id = R.string.exit),
        modifier = Modifier
            .fillMaxSize()
            .padding(vertical = 20.dp),
        color = Color.White,
        fontSize = 32.sp,
        textAlign = TextAlign.Center
    )
}
