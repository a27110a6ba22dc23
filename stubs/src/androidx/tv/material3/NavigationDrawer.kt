// Stand-in for androidx.tv:tv-material (not served here): NavigationDrawer and its state, built on
// Compose foundation layout and focus.
package androidx.tv.material3

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged

enum class DrawerValue { Closed, Open }

class DrawerState(initialValue: DrawerValue = DrawerValue.Closed) {
    var currentValue: DrawerValue by mutableStateOf(initialValue)
        private set

    fun setValue(drawerValue: DrawerValue) {
        currentValue = drawerValue
    }
}

@Composable
fun rememberDrawerState(initialValue: DrawerValue): DrawerState = remember { DrawerState(initialValue) }

/**
 * The drawer and the page side by side. The drawer opens when focus enters it and closes when
 * focus leaves it; [drawerContent] gets the current value to lay itself out.
 */
@Composable
fun NavigationDrawer(
    drawerContent: @Composable (DrawerValue) -> Unit,
    modifier: Modifier = Modifier,
    drawerState: DrawerState = rememberDrawerState(DrawerValue.Closed),
    content: @Composable () -> Unit
) {
    var hadFocus by remember { mutableStateOf(false) }
    Row(modifier) {
        Box(
            Modifier
                .fillMaxHeight()
                .onFocusChanged {
                    if (it.hasFocus != hadFocus) {
                        hadFocus = it.hasFocus
                        drawerState.setValue(if (it.hasFocus) DrawerValue.Open else DrawerValue.Closed)
                    }
                }
                .focusGroup()
        ) {
            drawerContent(drawerState.currentValue)
        }
        Box(Modifier.weight(1f)) { content() }
    }
}
