/*
 * Text slots of the update dialog, the two button labels and the title, each read from string
 * resources.
 */
package com.belmemex.fenlabex.tv.widget

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belmemex.fenlabex.tv.R

@Composable
fun confirmButtonText() = Text(stringResource(R.string.update))

@Composable
fun dismissButtonText() = Text(stringResource(R.string.cacel))

@Composable
fun dialogTitle() = Text(stringResource(R.string.latest_update))
