/*
 * Shows a TV screen that lists the lines from MainViewModel under a header, a timer, a title and
 * column headings, and lets the user pick one. On first composition LineScreen chooses which row
 * gets focus: the view model's selectedIndex if it is not -1, otherwise the row whose id matches
 * currentLine. It then scrolls to that row and focuses it if that line's isNeedFocusRequest is
 * true. Clicking a LineItem stores the line and its index in the view model and navigates back.
 * When the screen leaves composition, focus goes to the caller's requester.
 */
package com.belmemex.fenlabex.tv.screens.line

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.PivotOffsets
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.itemsIndexed
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import androidx.tv.material3.Border
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.screens.login.Header
import com.belmemex.fenlabex.tv.screens.login.Timer
import com.belmemex.fenlabex.tv.screens.login.Title
import com.belmemex.fenlabex.tv.screens.main.MainViewModel
import com.belmemex.fenlabex.tv.theme.backgroundColor
import com.belmemex.fenlabex.tv.theme.delayGreenDarkColor
import com.belmemex.fenlabex.tv.theme.delayRedColor
import com.belmemex.fenlabex.tv.theme.delayRedDarkColor
import com.belmemex.fenlabex.tv.theme.delayYellowColor
import com.belmemex.fenlabex.tv.theme.delayYellowDarkColor
import com.belmemex.fenlabex.tv.theme.lineItemSelected
import com.belmemex.fenlabex.tv.utils.FocusableItem
import com.fenlabex.common.repo.model.Line
import org.koin.androidx.compose.koinViewModel
import timber.log.Timber

@Composable
fun LineScreen(
    model: MainViewModel = koinViewModel(),
    requester: FocusRequester
) {
    // Attached only to the row at focusIndex, so requestFocus on it targets exactly that row.
    val focusRequester = remember { FocusRequester() }

    // Shared by the TvLazyColumn and the startup effect, which scrolls it before asking for focus.
    val state = rememberTvLazyListState()
    
    LaunchedEffect(model.linesState.value) {
        if (model.linesState.value.isEmpty()) {
        }
    }

    // Only the row at focusIndex holds the requester, so the focus request lands on that row.
    var focusIndex by remember { mutableStateOf(0) }
    // Keyed on Unit, so it runs once each time the screen enters composition. Later changes to
    // linesState or currentLine do not move the focus again.
    LaunchedEffect(Unit) {
        if (model.selectedIndex != -1) {
            focusIndex = model.selectedIndex
        } else {
            // There is no break, so if several lines share the current id the last match wins. If
            // none match, focusIndex stays 0.
            model.linesState.value.forEachIndexed { index, line ->
                if (line.id == model.currentLine.value?.id) {
                    focusIndex = index
                }
            }
        }
        Timber.d("scrollToItem:$focusIndex")
        // Scrolling first brings the target row into the composed window, so its focusRequester
        // modifier is attached when requestFocus runs. Compose throws if requestFocus is called on
        // a requester that is not attached.
        state.scrollToItem(focusIndex)

        // getOrNull covers an empty list or an index past the end. In that case nothing is focused
        // and no error is raised.
        model.linesState.value.getOrNull(focusIndex)?.run {
            if (isNeedFocusRequest) {
                focusRequester.requestFocus()
            }
        }
    }
    
    // When this screen is disposed, for example after goBack in LineItem, focus is handed to the
    // requester passed in by the caller.
    DisposableEffect(Unit) {
        onDispose {
            requester.requestFocus()
        }
    }
    
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(verticalAlignment = Alignment.Top) {
            Header()
            Timer()
        }

        Title(title = R.string.line_select)

        Spacer(modifier = Modifier.height(60.dp))

        LineHeader()

        // parentFraction 0.2 with childFraction 0 keeps the focused row's top edge at 20% of the
        // list height while scrolling.
        TvLazyColumn(
            contentPadding = PaddingValues(vertical = 40.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            pivotOffsets = PivotOffsets(parentFraction = 0.2f, childFraction = 0f),
            modifier = Modifier
                .padding(horizontal = 100.dp, vertical = 0.dp),
            state = state,
        ) {
            // Runs inside the list's content builder, so it logs each time the item set is
            // rebuilt.
            Timber.d("currentLine:${model.currentLine.value}")
            // Items keep list order, so index here is the same index stored in selectedIndex and
            // compared with focusIndex.
            itemsIndexed(items = model.linesState.value, ) { index, line ->
                LineItem(
                    index = index,
                    line = line,
                    mainViewModel = model,
                    modifier = if (index == focusIndex) Modifier.focusRequester(focusRequester) else Modifier
                )
            }
        }
    }
}

@Composable
fun LineHeader() {
    // Headings for the three row parts: name, delay and status. The weighted spacer pushes the
    // status heading to the right end.
    Row(
        modifier = Modifier.padding(start = 200.dp, top = 0.dp, end = 150.dp, bottom = 0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier
                .size(760.dp, 100.dp)
                .padding(horizontal = 0.dp, vertical = 30.dp),
            text = stringResource(id = R.string.line_name),
            color = MaterialTheme.colorScheme.secondary,
            fontSize = 32.sp,
            textAlign = androidx.compose.ui.text.style.TextAlign.Start
        )
        Text(
            modifier = Modifier
                .size(120.dp, 100.dp)
                .padding(horizontal = 0.dp, vertical = 30.dp),
            text = stringResource(id = R.string.line_delay),
            color = MaterialTheme.colorScheme.secondary,
            fontSize = 32.sp,
            textAlign = androidx.compose.ui.text.style.TextAlign.Start
        )
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = stringResource(id = R.string.line_status),
            color = MaterialTheme.colorScheme.secondary,
            fontSize = 32.sp,
            textAlign = androidx.compose.ui.text.style.TextAlign.End
        )
    }
}

@Composable
fun LineItem(index: Int, line: Line, mainViewModel: MainViewModel, modifier: Modifier) {

    // Mirrors the row's focus state and drives the name, delay and icon colours below.
    var selected by remember {
        mutableStateOf(false)
    }

    // The order matters. The line is recorded, then its index is stored so the next LineScreen
    // restores focus to this row, and only then is the screen left, which fires LineScreen's
    // onDispose.
    FocusableItem(onClick = {
        mainViewModel.dealLineSelected(line)
        mainViewModel.selectedIndex = index
        dev.pelnerix.jetmagic.navigation.navman.goBack()
    }, modifier = modifier
        .onFocusChanged {
            selected = it.isFocused
        }
        .onPreviewKeyEvent {
            // Returns false for every key, so no key event is consumed here and all of them pass
            // on unchanged.
            false
        }, border = Border(BorderStroke(2.dp, MaterialTheme.colorScheme.background))) {
        Row(
            modifier = Modifier.padding(horizontal = 60.dp, vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val nameColor = if (selected) Color.White else MaterialTheme.colorScheme.secondary
            Box(
                modifier = Modifier
                    .size(800.dp, 100.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                // A line with id -3 shows the auto_select1 string instead of its name, and the
                // delay cell below is skipped for it.
                Text(if (line.id == -3) stringResource(id = R.string.auto_select1) else line.name,
                    color = nameColor,
                    fontSize = 32.sp,
                )
            }
            if (line.id != -3) {
                // null or "--" both display "--". Any other value gets " ms" appended, so "42"
                // becomes "42 ms".
                val delayStr = line.pingDelay.run {
                    if (this == null || this == "--") {
                        "--"
                    } else {
                        "$this ms"
                    }
                }
                val delay = line.pingDelayValue
                // The ranges are checked in order, so 100 falls in the first band. Worked values:
                // 100 → green, 101 → yellow, 300 → yellow, 301 → red. A null or negative delay
                // also ends up red. When the row is focused, the lighter or selected colour of
                // each band is used.
                val delayColor = if (delay != null && delay in 0..100) {
                    if (selected) {
                        lineItemSelected
                    } else {
                        delayGreenDarkColor
                    }
                } else if (delay != null && delay in 100..300) {
                    if (selected) {
                        delayYellowColor
                    } else {
                        delayYellowDarkColor
                    }
                } else {
                    if (selected) {
                        delayRedColor
                    } else {
                        delayRedDarkColor
                    }
                }
                Box(
                    modifier = Modifier
                        .size(120.dp, 100.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    Text(
                        text = delayStr,
                        color = delayColor,
                        fontSize = 32.sp
                    )
                }
            }
            
            // Takes all remaining width so the status icon sits at the right edge. For id -3 rows
            // it also fills the space the delay cell would use.
            Spacer(modifier = Modifier.weight(1f))
            
            // Only the row whose id equals currentLine's id shows the icon. The null check keeps
            // every row hidden when there is no current line, and the icon animates in and out as
            // currentLine changes.
            AnimatedVisibility(visible = mainViewModel.currentLine.value != null && line.id == mainViewModel.currentLine.value?.id) {
                LineScreenIcons.selectedIcon(this)
            }
        }
    }
}
