/*
 * Builds the TV mode-selection screen: a horizontal row of cards, one per entry of
 * ModelSelectData.modelSelectDatas. The card whose id matches the mode stored in SettingViewModel
 * is marked and gets initial focus. Picking the global card asks for confirmation through
 * ShowChangeModelDialog, which is driven by the shared isShowChangeModelDialog flag; picking the
 * app card navigates to the app-mode screen. Confirming the dialog routes to login, goes back to
 * page 1 for an expired user, or switches the mode and resets the main page.
 * ShowGetInstallAppDialog follows the same flag-and-focus pattern before opening the app-mode
 * screen.
 */
package com.belmemex.fenlabex.tv.screens.model

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.foundation.lazy.list.itemsIndexed
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.screens.login.Header
import com.belmemex.fenlabex.tv.screens.login.Timer
import com.belmemex.fenlabex.tv.screens.login.Title
import com.belmemex.fenlabex.tv.screens.main.MainViewModel
import com.belmemex.fenlabex.tv.screens.setting.SettingViewModel
import com.belmemex.fenlabex.tv.utils.FocusableItem
import com.fenlabex.common.repo.isLogin
import dev.pelnerix.jetmagic.navigation.navman
import org.koin.androidx.compose.koinViewModel

/**
 * Hosts the screen. focusRequester is created here and handed to every card and to the dialog,
 * while requester belongs to the caller and gets focus back when this screen leaves composition.
 */
@Composable
fun ModelSelectScreen(modifier: Modifier, vm: ModelSelectViewModel, requester: FocusRequester) {
    val focusRequester = remember { FocusRequester() }
    // Runs once on first composition and relies on a card having attached focusRequester, which
    // only the card whose id equals the current mode does.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    DisposableEffect(Unit) {
        onDispose {
            // Hands focus back to the caller's element when this screen is removed, for example
            // after navman.goBack in the dialog.
            requester.requestFocus()
        }
    }
    // Composed on every pass, but it draws nothing unless isShowChangeModelDialog is true.
    ShowChangeModelDialog(focusRequester = focusRequester)

    Column(
        modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Header()
            Timer()
        }
        Title(R.string.model_title)

        // 中间模式选择内容
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Together with the equal-weight spacer at the end of this column, it splits the
            // leftover height so the card row sits vertically centred.
            Spacer(Modifier.weight(1f))

            Row(
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
            ) {
                // Equal-weight spacers on both sides centre the card row horizontally.
                Spacer(Modifier.weight(1f))

                TvLazyRow(
                    contentPadding = PaddingValues(horizontal = 50.dp),
                    horizontalArrangement = Arrangement.spacedBy(100.dp)
                ) {
                    // The index is passed down so the first card can block left navigation.
                    itemsIndexed(ModelSelectData.modelSelectDatas) { index: Int, item: ModelSelectItem ->
                        ModelSelectContent(index, item, focusRequester)
                    }
                }

                Spacer(Modifier.weight(1f))
            }
            Spacer(Modifier.weight(1f))
        }
    }
}

/**
 * Draws one mode card whose look follows focus. A focused card shows its title at 42sp instead of
 * 32sp, and its description at 32sp with 38sp line height instead of 28sp and 34sp, in white
 * instead of light grey.
 */
@Composable
fun ModelSelectContent(
    index: Int,
    item: ModelSelectItem,
    focusRequester: FocusRequester,
    model: SettingViewModel = koinViewModel()
) {
    // Tracks only whether this card has focus; which mode is active comes from model.model.value.
    var isSelected by remember { mutableStateOf(false) }

    val onClick = {
        if (item.title == R.string.global_model) {
            // The dialog is raised only when the mode is not already "global". A card whose title
            // matches neither resource does nothing on click.
            if (model.model.value != "global") {
                model.isShowChangeModelDialog.value = true
            }
        }
        if (item.title == R.string.app_model) {
            navman.goto(null, "appModelScreen", focusRequester, true)
        }
    }

    // The shared focusRequester is attached conditionally, so only the active mode's card is the
    // target of the screen's initial focus request.
    FocusableItem(
        onClick = onClick,
        modifier = Modifier
            .then(if (model.model.value == item.id) Modifier.focusRequester(focusRequester) else Modifier)
            .onFocusChanged {
                isSelected = it.isFocused
            }
            .onPreviewKeyEvent {
                // Keep focus from leaving the row to the left of the first item
                if ((it.key == Key.DirectionLeft) && (it.type == KeyEventType.KeyDown) && (index == 0)) {
                    // Returning true consumes the key-down, so D-pad left on the first card does
                    // nothing instead of moving focus out of the row. Other keys and key-ups
                    // return false and pass through.
                    return@onPreviewKeyEvent true
                }
                false
            }
            .size(500.dp, 380.dp),
        color = item.color
    ) {
        Row(
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        ) {
            Spacer(Modifier.weight(1f))

            Column(
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(Modifier.weight(1f))

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The animated marker appears only on the active mode's card and animates in
                    // or out when the mode value changes.
                    AnimatedVisibility(visible = model.model.value == item.id) {

                        ModelSelectContentAnimated(item, isSelected)
                    }
                    Text(
                        text = stringResource(item.title),
                        color = item.color,
                        fontSize = if (isSelected) 42.sp else 32.sp
                    )
                }
                // Its small weight, set against the surrounding 1f spacers, gives a proportional
                // gap between the title and the description.
                Spacer(Modifier.weight(0.1f))
                Text(
                    text = stringResource(item.content),
                    modifier = Modifier
                        .padding(horizontal = 35.dp),
                    color = if (isSelected) Color.White else Color(0xFFEEEEEE),
                    fontSize = if (isSelected) 32.sp else 28.sp,
                    lineHeight = if (isSelected) 38.sp else 34.sp,
                )

                Spacer(Modifier.weight(1f))
            }
            Spacer(Modifier.weight(1f))
        }
    }
}

/**
 * Shows a confirmation dialog only while isShowChangeModelDialog is true. focusRequester is passed
 * on when an unauthenticated user is sent to the login screen.
 */
@Composable
fun ShowChangeModelDialog(
    model: SettingViewModel = koinViewModel(),
    mainModel: MainViewModel = koinViewModel(),
    focusRequester: FocusRequester
) {
    if (model.isShowChangeModelDialog.value) {
        val initFocusRequester = remember { FocusRequester() }
        // Keyed on Unit inside the if, so it runs again each time the dialog reappears and moves
        // focus to the confirm button.
        LaunchedEffect(Unit) {
            initFocusRequester.requestFocus()
        }
        AlertDialog(
            onDismissRequest = {
                model.isShowChangeModelDialog.value = false
            },
            confirmButton = {
                TextButton(
                    modifier = Modifier.focusRequester(initFocusRequester),
                    onClick = {
                        model.isShowChangeModelDialog.value = false
                        fun doChangeModel() {
                            // Toggles between the two mode ids: from "smart_app" it goes to
                            // "global", and from any other value it goes to "smart_app".
                            model.toggleModel(if (model.model.value == "smart_app") "global" else "smart_app")
                            navman.goBack()
                            // Page index 0 here, against 1 in the expired branch, picks which main
                            // page is shown after going back.
                            mainModel.currentPageIndex.value = 0
                            // Incrementing changes the state value, so anything reading
                            // autoReconnectState sees a new value after a mode change.
                            mainModel.autoReconnectState.intValue++
                        }
                        if (!isLogin()) {
                            // Login is checked first, then expiry. Only a logged-in user whose
                            // account has not expired actually has the mode changed.
                            navman.goto(null, "loginScreen", focusRequester, true)
                        } else if (mainModel.userExpired.value) {
                            // An expired user is sent back to page index 1, and the mode is left
                            // unchanged.
                            mainModel.currentPageIndex.value = 1
                            navman.goBack()
                        } else {
                            doChangeModel()
                        }
                    },
                ) {
                    changeModelConfirmLabel()
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        model.isShowChangeModelDialog.value = false
                    },
                ) {
                    changeModelDismissLabel()
                }
            },
            text = {
                changeModelText()
            },
        )
    }
}

/**
 * Uses the same show-flag and confirm-button focus pattern as the change-mode dialog, driven by
 * isShowGetInstallAppDialog.
 */
@Composable
fun ShowGetInstallAppDialog(
    model: SettingViewModel = koinViewModel(),
    mainModel: MainViewModel = koinViewModel(),
    focusRequester: FocusRequester
) {
    if (model.isShowGetInstallAppDialog.value) {
        val initFocusRequester = remember { FocusRequester() }
        LaunchedEffect(Unit) {
            initFocusRequester.requestFocus()
        }
        // Confirming hides the dialog, sets firstGetInstallApp to false in appPreferences, starts
        // getInstalledApps through baseApplicationAction and opens appModelScreen. Dismissing only
        // hides the dialog.
        AlertDialog(
            onDismissRequest = {
                model.isShowGetInstallAppDialog.value = false
            },
            confirmButton = {
                TextButton(
                    modifier = Modifier.focusRequester(initFocusRequester),
                    onClick = {
                        model.isShowGetInstallAppDialog.value = false
                        model.appPreferences.firstGetInstallApp = false
                        model.baseApplicationAction.withAction { getInstalledApps() }
                        navman.goto(null, "appModelScreen", focusRequester, true)
                    },
                ) {
                    getInstallAppConfirmLabel()
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        model.isShowGetInstallAppDialog.value = false
                    },
                ) {
                    getInstallAppDismissLabel()
                }
            },
            text = {
                getInstallAppText()
            },
        )
    }
}
