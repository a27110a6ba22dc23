/*
 * Shows the phone drawable as a decorative image padded 30dp on each side.
 */
package com.belmemex.fenlabex.tv.screens.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.belmemex.fenlabex.tv.R

@Composable
internal fun PhoneIcon() {
    // A null contentDescription hides it from accessibility services, while focusable() still lets
    // D-pad focus land on it.
    Image(
        painter = painterResource(id = R.drawable.icon_phone),
        contentDescription = null,
        modifier = Modifier
            .padding(horizontal = 30.dp)
            .focusable()
    )
}
