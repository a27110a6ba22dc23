/*
 * Shows the localized prompt that asks for a phone number, as 35sp text.
 */
package com.belmemex.fenlabex.tv.screens.login

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.belmemex.fenlabex.tv.R

@Composable
internal fun PhoneNumberPrompt() {
    // The color comes from the Material3 secondary role, even though this Text is the TV Material
    // variant.
    Text(
        text = stringResource(R.string.please_input_phone_code),
        color = MaterialTheme.colorScheme.secondary, fontSize = 35.sp
    )
}
