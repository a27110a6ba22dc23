/*
 * Draws a 280 by 90 dp focusable Upload Log item whose click calls aboutViewModel.uploadLog. It
 * shares selectedIndex with sibling items, and the value 2 stands for this item. Gaining focus
 * writes 2. While the index is 2, the shared aboutFocusRequester is attached here, so a later
 * requestFocus brings focus back to this item. Right and Up key-downs are consumed before focus
 * handling.
 */
package com.belmemex.fenlabex.tv.screens.about

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.utils.FocusableItem

class AboutUploadLogFocusable(
    private val aboutFocusRequester: FocusRequester,
    private val aboutViewModel: AboutViewModel,
    private val selectedIndex: MutableState<Int>
) {
    @Composable
    operator fun invoke(
        visibilityScope: AnimatedVisibilityScope
    ) {
        val uploadLog = {
            aboutViewModel.uploadLog()
        }
        FocusableItem(uploadLog,modifier=Modifier
            .then(
                if (selectedIndex.value == 2) {
                    Modifier.focusRequester(aboutFocusRequester)
                } else {
                    Modifier
                }
            ).onPreviewKeyEvent(AboutRightUpKeyFilter).onFocusChanged {
                // The index is set on focus rather than on click, so just moving the cursor here
                // makes this item the one focus returns to.
                if (it.isFocused) selectedIndex.value = 2
            }
            .size(280.dp, 90.dp)) {
            Text(text = stringResource(R.string.upload_log))
        }
    }
}
