/*
 * Shows the contact_service1 string centred across the full width in 32sp primary colour text. The
 * BoxScope receiver limits callers to Box content.
 */
package com.belmemex.fenlabex.tv.screens.model.appmodel

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.belmemex.fenlabex.tv.R

@Composable
internal fun BoxScope.ContactServiceText() {
    Text(modifier = Modifier.fillMaxWidth(),
        text = stringResource( id=R.string.contact_service1), 
        color = MaterialTheme.colorScheme.primary, 
        fontSize = 32.sp, 
        textAlign = TextAlign.Center
    )

}
