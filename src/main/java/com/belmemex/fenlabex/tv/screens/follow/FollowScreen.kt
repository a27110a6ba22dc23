/*
 * Renders a full-screen page with a header row, a QR image on a framed background, and a caption,
 * and it manages focus around that page. When the page appears, a LaunchedEffect moves focus to
 * the QR box. While the page is shown, the box's key handler holds focus there. When the page
 * leaves composition, focus returns to the caller's settingFocusRequester.
 */
package com.belmemex.fenlabex.tv.screens.follow

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.screens.login.Header
import com.belmemex.fenlabex.tv.screens.login.Timer

@Composable
fun FollowScreen(
    settingFocusRequester: FocusRequester
) {
    // remember keeps one requester across recompositions, so the modifier and the effect refer to
    // the same object.
    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, so it runs once each time the screen enters composition, after the Box has
    // attached this requester.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    // Hand focus back to the settings entry when this screen leaves
    DisposableEffect(Unit) {
        onDispose {
            settingFocusRequester.requestFocus()
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Header()
            Timer()
        }
        // This spacer and the one at the bottom split the leftover height equally, which centres
        // the QR and caption below the header row.
        Spacer(modifier = Modifier.weight(1f))
        Box(
            modifier = Modifier
                .focusRequester(focusRequester)
                // Consume every key except Back so focus stays on the QR code
                .onKeyEvent { keyEvent ->
                    when (keyEvent.key) {
                        // Returning false lets Back propagate so the screen can be dismissed,
                        // which then triggers the onDispose handback.
                        Key.Back -> return@onKeyEvent false
                        else -> return@onKeyEvent true
                    }
                }
                .size(440.dp)
                .paint(
                    painter = painterResource(R.drawable.qr_bg),
                )
                .focusable(),
            contentAlignment = Alignment.Center
        ) {
            // A null description leaves the meaning to the caption Text below.
            AsyncImage(
                model = R.drawable.wx_qr,
                contentDescription = null,
                modifier = Modifier.size(400.dp)
            )
        }
        Text(
            text = stringResource(R.string.wx_qr_title),
            modifier = Modifier.padding(vertical = 20.dp),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 28.sp
        )
        Spacer(modifier = Modifier.weight(1f))
    }
}
