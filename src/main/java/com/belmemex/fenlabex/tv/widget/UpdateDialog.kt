/*
 * Shows an app-update prompt that is driven entirely by the given view model's state. The dialog
 * is composed only while isShowUpdateDialog is true, and it fills its text from updateInfo:
 * version name, formatted download size, release notes and an illustration. Confirming passes the
 * hosting activity to dealUpgrade. Every dismissal path clears the flag only when is_force_upgrade
 * is exactly false.
 */
package com.belmemex.fenlabex.tv.widget

import android.content.Context
import android.text.format.Formatter
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.app.BuildEnv
import com.belmemex.fenlabex.tv.common.BaseViewModel
import com.belmemex.fenlabex.tv.utils.getActivity

@Composable
fun showUpdateDialog(
    context: Context,
    settingViewModel: BaseViewModel
) {
    // When the flag is false nothing is emitted, so setting it to false from a button or dismiss
    // request removes the dialog.
    if (settingViewModel.isShowUpdateDialog.value) {
        // The check uses == false, so a null is_force_upgrade behaves like true: back presses and
        // outside taps are ignored unless the value is explicitly false.
        AlertDialog(
            onDismissRequest = {
                if (settingViewModel.updateInfo.value.is_force_upgrade == false)
                    settingViewModel.isShowUpdateDialog.value = false
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        getActivity(context)?.let {
                            // If getActivity finds no activity for the context, the click does
                            // nothing and the dialog stays open.
                            settingViewModel.dealUpgrade(it)
                        }
                    }
                ) {
                    confirmButtonText()
                }
            },
            dismissButton = {
                if (settingViewModel.updateInfo.value.is_force_upgrade == false) {
                    // The same exact-false rule applies here, so a forced or null update shows
                    // only the confirm button.
                    TextButton(
                        onClick = {
                            settingViewModel.isShowUpdateDialog.value = false
                        }
                    ) {
                        dismissButtonText()
                    }
                }
            },
            title = {
                dialogTitle()
            },
            text = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // With weight 2f against the image's 1f, this column gets two thirds of the
                    // row's width.
                    Column(
                        modifier = Modifier.weight(2f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            "${stringResource(id = R.string.latest_update)}:${settingViewModel.updateInfo.value.version_name}",
                            color = MaterialTheme.colorScheme.primary
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                        // A null size makes the whole safe-call chain yield null, and that null is
                        // what the template below interpolates.
                        val size = settingViewModel.updateInfo.value.size?.toLong()?.let {
                            // Formatter reads the current composition's context instead of the
                            // context parameter.
                            Formatter.formatFileSize(LocalContext.current, it)
                        }
                        Text(
                            "${stringResource(id = R.string.update_size)}:${size}",
                            color = MaterialTheme.colorScheme.secondary
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                        Text(
                            "${settingViewModel.updateInfo.value.whatsnew}",
                            color = MaterialTheme.colorScheme.secondary
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                        // Only Google Play builds add this extra line under the release notes.
                        if (BuildEnv.isGooglePlay()) {
                            Text(
                                stringResource(id = R.string.update_to_gp),
                                modifier = Modifier,
                                color = MaterialTheme.colorScheme.secondary
                            )
                        }
                    }
                    // The image takes the remaining third of the row's width and then requests a
                    // fixed 150dp size.
                    AsyncImage(
                        model = R.drawable.pic_update, contentDescription = null,
                        modifier = Modifier
                            .weight(1f)
                            .size(150.dp)
                    )
                }
            }
        )
    }

}
