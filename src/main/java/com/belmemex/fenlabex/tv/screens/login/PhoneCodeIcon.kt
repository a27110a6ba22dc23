/*
 * Draws the icon_phone_code drawable as a plain image with horizontal padding, taking no
 * parameters and holding no state.
 */
package com.belmemex.fenlabex.tv.screens.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.belmemex.fenlabex.tv.R

/**
 * The padding adds 30dp left and right, widening the icon's slot by 60dp in total.
 */
@Composable
internal fun PhoneCodeIcon() {
    // The null contentDescription makes accessibility services skip this icon.
    Image(
        painter = painterResource(id = R.drawable.icon_phone_code),
        contentDescription = null,
        modifier = Modifier.padding(horizontal = 30.dp)
    )
}
