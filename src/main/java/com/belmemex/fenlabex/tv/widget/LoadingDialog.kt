/*
 * Shows loading indicators in Compose by hosting XML layouts through view binding. LoadingDialog
 * centers one of two layouts in a full-screen transparent dialog. LoadingViewLayout shows a layout
 * in place of its content whenever the observed state is LOADING. Neither holds its own state, so
 * the caller decides when each one appears.
 */
package com.belmemex.fenlabex.tv.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.belmemex.fenlabex.tv.databinding.DialogLoadingBinding
import com.belmemex.fenlabex.tv.databinding.DialogLoadingTextBinding

@Composable
fun LoadingDialog(isUseText: Boolean = false) {
    Dialog(
        onDismissRequest = {  },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = Color.Transparent
        ) {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier.fillMaxSize()
            ) {
                // isUseText picks which layout to inflate, and either one is centered.
                if (isUseText) {
                    AndroidViewBinding(
                        factory = DialogLoadingTextBinding::inflate,
                    )
                } else {
                    AndroidViewBinding(
                        factory = DialogLoadingBinding::inflate,
                    )
                }
            }
        }
    }
}

@Composable
fun LoadingViewLayout(state: State<LoadingType>, content: @Composable () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color.Transparent
    ) {
        // Reading state.value here makes a change recompose, so LOADING swaps content for the
        // centered layout and any other LoadingType shows content.
        if (state.value == LoadingType.LOADING) {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier.fillMaxSize()
            ) {
                AndroidViewBinding(
                    factory = DialogLoadingBinding::inflate,
                )
            }
        } else {
            content()
        }
    }


}

@Preview
@Composable
fun PreviewLoadingDialog() {
    val state = remember { mutableStateOf(true) }
}
