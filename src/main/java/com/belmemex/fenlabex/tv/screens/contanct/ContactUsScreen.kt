/*
 * Shows a full-screen contact page: a row with Header and Timer, then a square box centred in the
 * remaining height, and a caption under it. The box shows the image from the view model's
 * qqScanner value, or an inflated loading layout while that value is null. When the screen enters
 * composition, focus moves to the box, and getStatcData is called only if qqScanner is still null.
 * When the screen leaves, focus returns to the caller's focusRequester.
 */
package com.belmemex.fenlabex.tv.screens.contanct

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
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.databinding.DialogLoadingBinding
import com.belmemex.fenlabex.tv.screens.login.Header
import com.belmemex.fenlabex.tv.screens.login.Timer
import com.belmemex.fenlabex.tv.screens.main.MainViewModel
import org.koin.androidx.compose.koinViewModel

@Composable
fun ContactUsScreen(focusRequester: FocusRequester, model: MainViewModel = koinViewModel()) {
    // Remembered so the same requester stays attached to the box across recompositions.
    val scanFocusRequester = remember { FocusRequester() }
    // The Unit key runs this once per entry into composition, after the box's focusRequester
    // modifier is attached, so the focus request has a target.
    LaunchedEffect(Unit) {
        scanFocusRequester.requestFocus()
        // Skips the fetch when a value is already held, for example when the screen is shown
        // again.
        if (model.qqScanner.value == null) model.getStatcData()
    }
    // Hands focus back to the caller's requester so focus does not stay with the removed box.
    DisposableEffect(Unit) {
        onDispose {
            focusRequester.requestFocus()
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Header()
            Timer()
        }
        // This weight and the one after the caption split the leftover height equally, centring
        // the box and caption below the header.
        Spacer(modifier = Modifier.weight(1F))
        // The 440 dp box around a 400 dp image leaves a 20 dp border of the background drawable on
        // each side; focusable lets the box hold focus and receive key events.
        Box(modifier = Modifier
            .focusRequester(scanFocusRequester)
            // Let Back through, consume every other key while the code is shown
            .onKeyEvent { if (it.key == Key.Back) return@onKeyEvent false; true }
            .size(440.dp)
            .paint(painterResource(id = R.drawable.qr_bg))
            .focusable(), contentAlignment = Alignment.Center) {
            if (model.qqScanner.value != null) {
                AsyncImage(model = model.qqScanner.value, contentDescription = null, Modifier.size(400.dp))
            } else {
                // Shown until qqScanner has a value.
                AndroidViewBinding(DialogLoadingBinding::inflate)
            }
        }
        Text(text = stringResource(id = R.string.scan_contact), modifier = Modifier.padding(vertical = 20.dp), color = MaterialTheme.colorScheme.primary, fontSize = 28.sp)
        Spacer(modifier = Modifier.weight(1F))
    }
}
