/*
 * Shows the localized verification code hint as small 12sp text.
 */
package com.belmemex.fenlabex.tv.screens.login

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.belmemex.fenlabex.tv.R

@Composable
internal fun VerificationCodeHint() {
    // The color follows the Material3 secondary role, as PhoneNumberPrompt does, but at a smaller
    // size.
    Text(
        text = stringResource(R.string.input_verify),
        color = MaterialTheme.colorScheme.secondary,
        fontSize = 12.sp
    )
}
