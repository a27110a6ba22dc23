/*
 * Draws the verification drawable as a fixed 20dp decorative icon.
 */
package com.belmemex.fenlabex.tv.screens.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.belmemex.fenlabex.tv.R

@Composable
internal fun VerificationCodeIcon() {
    // A null contentDescription hides it from accessibility, and without focusable() the D-pad
    // focus passes over it.
    Image(
        painter = painterResource(id = R.drawable.icon_verify),
        contentDescription = null,
        modifier = Modifier.size(20.dp)
    )
}
