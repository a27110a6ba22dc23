/*
 * Shows a modal message with one confirm button that gets focus when the dialog appears; dismissal
 * requests are ignored, so the dialog stays until the caller stops composing it.
 */
package com.belmemex.fenlabex.tv.widget

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.belmemex.fenlabex.tv.R

@Composable
fun AlertDialog(
    text: String,
    textColor: Color = Color.White,
    confirmText: String = stringResource(id = R.string.confirm),
    confirmTextColor: Color = Color.White,
    onConfirm: () -> Unit,
) {
    val focusRequester = remember {
        FocusRequester()
    }
    // Keyed on Unit, so focus is requested once when the dialog enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    // Resolves to the material3 dialog, since this function has no onDismissRequest or
    // confirmButton parameters.
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {
            TextButton(
                onClick = { onConfirm() },
                modifier = Modifier.focusRequester(focusRequester)
            ) {
                Text(
                    confirmText, color = confirmTextColor
                )
            }
        },
        text = {
            Text(text, color = textColor)
        },
    )
}
