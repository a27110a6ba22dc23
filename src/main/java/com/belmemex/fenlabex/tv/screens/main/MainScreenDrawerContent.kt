/*
 * Draws the main screen's side drawer as one column: a header, a row for each main menu entry,
 * footer rows, and a footer block that animates in only while the drawer is open. Selection lives
 * in mainViewModel.currentPageIndex. Focusing a row writes that row's index, and the row whose
 * index matches draws the selected colours and attaches mainFocusRequestor, so focus requests land
 * back on it. Main rows use their list position, and footer rows add 3, so footer 0 maps to 3 and
 * footer 1 to 4. Footer clicks either switch the app language and recreate the activity, or open
 * the contact screen.
 */
package com.belmemex.fenlabex.tv.screens.main

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.dp
import androidx.tv.material3.DrawerValue
import androidx.tv.material3.DrawerState
import com.belmemex.fenlabex.tv.screens.main.drawer.DrawerMenuData
import com.belmemex.fenlabex.tv.screens.main.drawer.MenuHeader
import com.fenlabex.common.AppCommonConfig
import com.fenlabex.common.utils.LanguageUtil
import dev.pelnerix.jetmagic.navigation.navman
import timber.log.Timber

/**
 * Holds the drawer's dependencies so the operator invoke can be called like a composable, for
 * example content(drawerValue), without passing them in again.
 */
internal class MainScreenDrawerContent(
    private val drawerState: DrawerState,
    private val mainViewModel: MainViewModel,
    private val mainFocusRequestor: FocusRequester,
    private val focusManager: FocusManager,
    private val context: Context
) {

    /**
     * Row widths follow drawerValue: Open gives 480.dp and every other value gives 160.dp, so the
     * same rows serve both the expanded and the collapsed drawer.
     */
    @Composable
    operator fun invoke(drawerValue: DrawerValue) {
        // Preview handlers run from parent to child, so MainScreenPreviewKeyHandler on the column
        // sees each key event before any row's own handlers.
        val drawerModifier = Modifier
            .fillMaxHeight()
            .onPreviewKeyEvent(MainScreenPreviewKeyHandler)
            .background(MaterialTheme.colorScheme.surface)

        Column(
            modifier = drawerModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // These fixed gaps place the header and the first menu row at set heights from the
            // top.
            Spacer(modifier = Modifier.height(65.dp))
            MenuHeader(drawerState)
            Spacer(modifier = Modifier.height(172.dp))


            // Each entry in drawerMenuItems becomes a row, and its position in the list is the
            // page index it selects and writes.
            DrawerMenuData.drawerMenuItems.forEachIndexed { index, item ->
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                )
                {
                    // This 5.dp strip is the selection marker: primary colour when its index is
                    // current, otherwise the surface colour, which hides it against the drawer
                    // background.
                    Spacer(
                        modifier = Modifier
                            .width(5.dp)
                            .height(100.dp)
                            .background(if (mainViewModel.currentPageIndex.value == index) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface)
                    )

                    // Clicking moves focus right, out of the drawer into the page content, and
                    // does not change the index. The page is chosen by focus alone, through
                    // onFocusChanged below.
                    NavigationDrawerItem(
                        label = {
                            DrawerItemLeading(
                                drawerValue = drawerValue,
                                item = item
                            )
                        },
                        selected = mainViewModel.currentPageIndex.value == index,
                        onClick = {
                            focusManager.moveFocus(FocusDirection.Right)
                        },
                        modifier = Modifier
                            .then(
                                if (mainViewModel.currentPageIndex.value == index) {
                                    // Only the current row carries mainFocusRequestor, so a focus
                                    // request through it lands on the selected page's row.
                                    Modifier
                                        .focusRequester(mainFocusRequestor)
                                } else Modifier
                            )
                            .width(if (drawerValue == DrawerValue.Open) 480.dp else 160.dp)
                            .height(100.dp)
                            .onFocusChanged {
                                // Only gaining focus moves the page index: Compose also reports
                                // the initial unfocused state of every item when it is attached,
                                // which would otherwise leave the index on whichever item came last.
                                if (it.isFocused) mainViewModel.currentPageIndex.value = index
                            },
                        icon = {
                            DrawerItemContent(
                                item = item,
                                mainViewModel = mainViewModel,
                                index = index
                            )
                        },
                        shape = MaterialTheme.shapes.large.copy(
                            CornerSize(
                                0.dp
                            )
                        ),
                        colors = NavigationDrawerItemDefaults.colors(
                            selectedContainerColor = MaterialTheme.colorScheme.tertiary,
                            selectedTextColor = MaterialTheme.colorScheme.primary
                        )
                    )

                }
            }

            // A weighted spacer takes leftover height. Split 1 : 0.1 : 0.1 with the two spacers
            // below, 120dp of free space gives 100dp here and 10dp to each of the others, which
            // pushes the footer rows towards the bottom.
            Spacer(modifier = Modifier.weight(1f))
            // Footer rows follow the same focus-driven selection as the main rows, with 3 added to
            // the index.
            DrawerMenuData.drawerMenuFoots.forEachIndexed { index, item ->
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                )
                {
                    // The footer strip has no height and always uses the surface colour, so footer
                    // rows show no side marker when selected.
                    Spacer(
                        modifier = Modifier
                            .width(5.dp)
                            .background(MaterialTheme.colorScheme.surface)
                    )
                    NavigationDrawerItem(
                        label = {
                            DrawerFootItemLeading(
                                drawerValue = drawerValue,
                                item = item
                            )
                        },
                        selected = mainViewModel.currentPageIndex.value == index + 3,
                        onClick = {
                            if (index == 1) {
                                // Toggles between "en" and "zh_CN". Any stored value other than
                                // "en" switches to "en". The preference is written before the
                                // context is rebuilt and the activity recreated, so the new locale
                                // is read when the activity comes back.
                                if (AppCommonConfig.appPreferences.language == "en") {
                                    AppCommonConfig.appPreferences.language = "zh_CN"
                                    LanguageUtil().getAttachBaseContext(context, "zh_CN")
                                } else {
                                    AppCommonConfig.appPreferences.language = "en"
                                    LanguageUtil().getAttachBaseContext(context, "en")
                                }
                                // The safe call skips the recreate when navman.activity is null.
                                // The reloads below still run.
                                navman.activity?.recreate()
                                Timber.tag("testloadChannels").d("--->isNeedPing:${false}")
                                // Channels are reloaded with false, matching the logged isNeedPing
                                // value, and then the static data is fetched again.
                                mainViewModel.loadChannels(false)
                                mainViewModel.getStatcData()
                            }
                            //人工对接
                            if (index == 0) {
                                // Index 0 opens "contactScreen" and hands over mainFocusRequestor
                                // along with true.
                                navman.goto(
                                    null,
                                    "contactScreen",
                                    mainFocusRequestor,
                                    true
                                )
                            }
                        },
                        modifier = Modifier
                            .then(
                                if (mainViewModel.currentPageIndex.value == index + 3) {
                                    Modifier
                                        .focusRequester(mainFocusRequestor)
                                } else Modifier
                            )
                            .width(if (drawerValue == DrawerValue.Open) 480.dp else 160.dp)
                            .height(50.dp)
                            .onPreviewKeyEvent(MainScreenFootKeyHandler)
                            .onFocusChanged {
                                // Only gaining focus writes the index, the same as in the main
                                // rows, and the index is offset by 3 so footer rows stay apart
                                // from the main entries.
                                if (it.isFocused) {
                                    mainViewModel.currentPageIndex.value = index + 3
                                }
                            },
                        shape = MaterialTheme.shapes.large.copy(
                            CornerSize(
                                0.dp
                            )
                        ),
                        colors = NavigationDrawerItemDefaults.colors(
                            selectedContainerColor = MaterialTheme.colorScheme.onTertiary,
                            selectedTextColor = MaterialTheme.colorScheme.primary
                        ),
                    )
                }
            }
            Spacer(modifier = Modifier.weight(.1f))
            // The footer block shows only when the drawer is Open. AnimatedVisibility animates it
            // in and out as drawerValue changes.
            val visible = drawerValue == DrawerValue.Open
            AnimatedVisibility(
                visible = visible,
                content = { DrawerFootAnimatedContent(drawerValue) }
            )
            // This matches the 0.1 weight above, so the animated block gets equal gaps above and
            // below it.
            Spacer(modifier = Modifier.weight(.1f))
        }
    }
}
