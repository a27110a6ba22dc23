/*
 * Shows a download-progress dialog driven by two LiveData values of a BaseViewModel. The view
 * model writes them, and this composable only reads them, recomposing whenever either one changes.
 */
package com.belmemex.fenlabex.tv.screens.setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.common.BaseViewModel

/**
 * Download progress of the new version, shown while isShowProgressDialogLiveData is true (from
 * the download's start to its end). progressLiveData is the percentage downloaded. The dialog has
 * no buttons and ignores back, so it stays until the download ends.
 */
@Composable
fun progressDialog(model: BaseViewModel) {
    // observeAsState starts from false, so the dialog stays hidden until the view model posts
    // true. A null value also hides it, because of the == true check.
    val isShow = model.isShowProgressDialogLiveData.observeAsState(false)
    if (isShow.value == true) {
        val progress = model.progressLiveData.observeAsState(0)
        // Clamped to 0..100 and null counts as 0. For example, 130 shows as 100 with the
        // downloaded title, and -5 shows as 0.
        val percent = (progress.value ?: 0).coerceIn(0, 100)
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {},
            title = {
                Text(stringResource(if (percent < 100) R.string.downloading else R.string.downloaded), color = Color.White)
            },
            text = {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The indicator takes a fraction, so 45 percent becomes 0.45.
                    LinearProgressIndicator(
                        progress = { percent / 100f },
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colorScheme.primary
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    // Uses the same clamped value as the bar, so the label and the bar always
                    // agree.
                    Text("$percent%", color = MaterialTheme.colorScheme.primary)
                }
            }
        )
    }
}
