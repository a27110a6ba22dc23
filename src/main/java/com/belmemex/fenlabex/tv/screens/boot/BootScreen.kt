/*
 * Renders a full-screen boot setting with a header, timer, title and one focusable row that holds
 * a label, a description and a switch. A local boolean, flipped by clicking the row, drives the
 * switch; it lives only while this composable stays composed and is not saved anywhere. Focus
 * moves to the row on entry, arrow keys are swallowed there so focus stays put, and on leaving
 * composition focus goes back to the caller's requester.
 */
package com.belmemex.fenlabex.tv.screens.boot

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.screens.login.Header
import com.belmemex.fenlabex.tv.screens.login.Timer
import com.belmemex.fenlabex.tv.screens.login.Title
import com.belmemex.fenlabex.tv.utils.FocusableItem

@Composable
fun BootScreen(settingFocusRequester: FocusRequester) {
    var bootChecked by remember {
        mutableStateOf(false)
    }
    val bootFocusRequester = remember { FocusRequester() }

    // Keyed on Unit, so focus is requested once, after the first composition has attached
    // bootFocusRequester to the row.
    LaunchedEffect(Unit) {
        bootFocusRequester.requestFocus()
    }

    DisposableEffect(Unit) {
        onDispose {
            settingFocusRequester.requestFocus()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(verticalAlignment = Alignment.Top) {
            Header()
            Timer()
        }
        Title(title = R.string.boot)

        Spacer(modifier = Modifier.height(28.dp))
        // size comes before padding, so the 90dp side padding is taken inside the fixed 1740 by
        // 120dp box, leaving 1560dp of width for the content.
        FocusableItem(
            onClick = { bootChecked = !bootChecked },
            modifier = Modifier
                .size(width = 1740.dp, height = 120.dp)
                .padding(horizontal = 90.dp, vertical = 0.dp)
                .focusRequester(focusRequester = bootFocusRequester)
                .onPreviewKeyEvent {
                    // Returning true consumes the event before focus handling sees it, so none of
                    // the four arrow keys, on press or release, can move focus off the row; other
                    // keys are not consumed here.
                    val blockFocusMove = it.key == Key.DirectionLeft
                            || it.key == Key.DirectionRight
                            || it.key == Key.DirectionDown
                            || it.key == Key.DirectionUp
                    blockFocusMove
                }
        ) {
            Row(
                modifier = Modifier
                    .padding(horizontal = 50.dp, vertical = 30.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.boot_title),
                    color = Color.White,
                    fontSize = 42.sp
                )
                // 0x66FFFFFF is ARGB, which gives white at alpha 0x66, about 40 percent opacity.
                Text(
                    text = stringResource(R.string.boot_des),
                    modifier = Modifier
                        .padding(start = 22.dp),
                    color = Color(0x66FFFFFF),
                    fontSize = 25.sp
                )
                // The weighted spacer takes the leftover width, which pushes the switch to the
                // right end of the row.
                Spacer(modifier = Modifier.weight(1f))
                // The switch mirrors bootChecked, and its own change callback leaves state
                // untouched, so toggling goes through the row's onClick.
                Switch(
                    checked = bootChecked,
                    onCheckedChange = {

                    },
                )
            }
        }

    }
}
