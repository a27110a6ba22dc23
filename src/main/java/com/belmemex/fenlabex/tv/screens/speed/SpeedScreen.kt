/*
 * Builds the TV home screen for the proxy connection: a push-message banner, a large connect
 * control and, once logged in, a row of three tiles for the line, the remaining time and the
 * account. State is read from two view models. The screen stores its SpeedViewModel on the
 * MainViewModel and reacts to flags on the main model, such as the user-expired flag, the
 * pay-result flags and the auto-reconnect counter. One nullable Boolean state links the connect
 * actions to CheckPermission: SpeedViewModel receives it through connect and checkAndTryReconnect,
 * CheckPermission watches it to launch the notification-permission request, and the result goes
 * back through toggle. Lifecycle events from ComposableLifecycle bind, start, stop and unbind the
 * model's connection helper.
 */
package com.belmemex.fenlabex.tv.screens.speed

import android.app.Activity
import android.content.Context
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.tv.material3.DrawerState
import androidx.tv.material3.DrawerValue
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.screens.main.MainViewModel
import com.belmemex.fenlabex.tv.utils.FocusableItem
import com.belmemex.fenlabex.tv.utils.handleDPadKeyEvents
import com.belmemex.fenlabex.tv.widget.AlertDialog as TvAlertDialog
import com.belmemex.fenlabex.tv.widget.ComposableLifecycle
import com.belmemex.fenlabex.tv.widget.ConnectStatus
import com.belmemex.fenlabex.tv.widget.ConnectView
import com.fenlabex.common.repo.isLogin
import dev.pelnerix.jetmagic.models.ComposableParams
import dev.pelnerix.jetmagic.navigation.navman
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber

/**
 * Registers a launcher for one runtime permission and fires it while the shared status is true.
 * Both outcomes call toggle with the same status state. A grant leaves toggle's first argument at
 * its default, while a denial passes false and also shows a long toast using a string from the
 * common module.
 */
@Composable
fun CheckPermission(
    context: Context,
    speedViewModel: SpeedViewModel,
    requestPermissionStatus: MutableState<Boolean?>
) {
    // The launcher is registered on every composition, not only when a request is pending, so it
    // exists before the LaunchedEffect below calls launch. The lambda receives the user's answer
    // as a Boolean.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            speedViewModel.toggle(launcherState = requestPermissionStatus)
        } else {
            speedViewModel.toggle(false, launcherState = requestPermissionStatus)
            Toast.makeText(
                context,
                com.fenlabex.common.R.string.need_grant_notification_permission,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older devices
    // never prompt. The connect path sets the status to true when it needs the permission; the
    // result hands it back to the view model, which sets it again.
    if (requestPermissionStatus.value == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // A permission request cannot be launched from inside composition, so LaunchedEffect defers
        // it until the composition commits. It runs once each time the condition above becomes
        // true.
        LaunchedEffect(Unit) {
            // The permission name is passed as the single input that RequestPermission expects.
            launcher.launch(
                android.Manifest.permission.POST_NOTIFICATIONS
            )
        }
    }
}

/**
 * Composes the whole speed page. The default model comes from Koin with the activity as its
 * creation parameter. The caller's focusRequester is the target when the user presses Left from
 * the connect control (while logged out) or from the line tile. currentPageIndexState decides
 * whether anything on this page can take focus.
 */
@Composable
fun SpeedScreen(
    currentPageIndexState : MutableState<Int>,
    mainViewModel: MainViewModel,
    focusRequester: FocusRequester,
    drawerState: DrawerState,
    activity: Activity,
    model: SpeedViewModel = koinViewModel { parametersOf(activity) }
) {
    // Handed to the contact or web screen as its navigation parameter.
    val pushFocusRequester = remember { FocusRequester() }

    val context = LocalContext.current
    // Until the LiveData first emits, the screen renders as DISCONNECTED.
    val connectionState =
        model.connectionStateData.observeAsState(ConnectStatus.DISCONNECTED)

    // Side length of the connect control. The focus listener below switches it between 380 dp and
    // the enlarged value.
    val connectViewSize = remember {
        mutableStateOf(380.dp)
    }
    // Mirrors the connect control's focus and is passed to ConnectView as isConnectViewFocus.
    val connectViewFocused = remember {
        mutableStateOf(false)
    }

    // 需要申请的权限状态
    val requestPermissionStatus: MutableState<Boolean?> = remember { mutableStateOf(null) }
    // Composed on every recomposition, so a status set to true by connect or reconnect is picked
    // up on the next frame.
    CheckPermission(context, model, requestPermissionStatus)
    // This assignment runs during composition, so every recomposition stores the model on
    // mainViewModel again.
    mainViewModel.speedViewModel = model
    // 执行自动重连
    LaunchedEffect(mainViewModel.autoReconnectState.intValue) {
        Timber.tag("checkAndTryReconnect").d("autoReconnectState:${mainViewModel.autoReconnectState.intValue}")
        // The effect restarts each time the counter changes, but only positive values try a
        // reconnect. For example, a change from 0 to 1 reconnects, and a change from 1 to 0 only
        // logs.
        if (mainViewModel.autoReconnectState.intValue > 0) {
            model.checkAndTryReconnect(requestPermissionStatus)
        }
    }

    // bind the proxy connection to the screen lifecycle
    ComposableLifecycle(onEvent = {
            _, event ->
            when (event) {
                // Order matters here: the service is bound before activityStart and onViewCreated.
                // Because ON_START follows ON_CREATE, activityStart also runs a second time on the
                // first appearance.
                Lifecycle.Event.ON_CREATE -> {
                    Timber.tag("testLifecycle").d("ON_CREATE")
                    model.fenlabexConnect.bindService()
                    model.fenlabexConnect.activityStart()
                    model.fenlabexConnect.onViewCreated()
                }

                Lifecycle.Event.ON_START -> {
                    Timber.tag("testLifecycle").d("ON_START")
                    model.fenlabexConnect.activityStart()
                }

                Lifecycle.Event.ON_RESUME -> {
                    Timber.tag("testLifecycle").d("ON_RESUME")
                }
                Lifecycle.Event.ON_PAUSE -> {
                    Timber.tag("testLifecycle").d("ON_PAUSE")
                }
                // Pairs with the activityStart in ON_START.
                Lifecycle.Event.ON_STOP -> {
                    Timber.tag("testLifecycle").d("ON_STOP")
                    model.fenlabexConnect.activityStop()
                }
                // Tears down in reverse of ON_CREATE, with the service unbound last.
                Lifecycle.Event.ON_DESTROY -> {
                    Timber.tag("testLifecycle").d("ON_DESTROY")
                    model.fenlabexConnect.onDestroyView()
                    model.fenlabexConnect.activityDestroy()
                    model.fenlabexConnect.unbindService()
                }
                else -> {}
            }
        })
    // isModelToggle is false here, so confirming the dialog switches the page without navigating
    // back.
    showUserExpiredDialog(mainViewModel, false)
    ShowPaySuccessDialog(mainViewModel)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .focusProperties {
                Timber.tag("TestScreen").d("SpeedScreen currentPageIndex:${currentPageIndexState.value}}")
                // Focus is allowed only while page 0 is selected. For example, with index 1 the
                // column refuses focus.
                canFocus = currentPageIndexState.value == 0
            },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.height(110.dp))
        // 推送消息：没有链接时打开联系页面，否则打开网页
        FocusableItem(
            onClick = {
                if (mainViewModel.pushUrl.value.isEmpty() || mainViewModel.pushUrl.value == "http://#") {
                    // With no usable URL (empty or the literal placeholder), the contact screen is
                    // opened and receives the requester directly as p.
                    navman.goto(composableResId = "contactScreen", p = pushFocusRequester, addToBackStack = true)
                }else{
                    // Otherwise the URL and the requester are wrapped together in
                    // ComposableParams, and the returned data is ignored.
                    navman.goto(
                        composableResId = "webScreen",
                        p = ComposableParams(
                            p = listOf(mainViewModel.pushUrl.value, pushFocusRequester),
                            onReturnData = { _, _ -> }
                        ),
                        addToBackStack = true
                    )
                }
            },
            modifier = Modifier
                .focusRequester(pushFocusRequester)
                .sizeIn(minWidth = 700.dp, maxWidth = 900.dp),
            backgroundColor = MaterialTheme.colorScheme.background,
            content = {
                Row(
                    modifier = Modifier
                        .padding(horizontal = 10.dp, vertical = 5.dp)
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                ) {
                    // This spacer and its twin after the text share the spare width, which centres
                    // the icon and message inside the 700 to 900 dp item.
                    Spacer(modifier = Modifier.weight(1f))
                    AsyncImage(
                        model = R.drawable.icon_newmassge_sel,
                        contentDescription = null,
                        modifier = Modifier.size(48.dp)
                    )
                    // basicMarquee scrolls the message when it is wider than the space left
                    // between the spacers.
                    Text(
                        text = mainViewModel.pushMessage.value,
                        modifier = Modifier
                            .padding(horizontal = 4.dp)
                            .basicMarquee(),
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 36.sp,
                    )
                    Spacer(modifier = Modifier.weight(1f))
                }
            },
        )

        Spacer(modifier = Modifier.height(60.dp))

        val itemFocusRequester = remember { FocusRequester() }
        ConnectView(
            modifier = Modifier
                .focusRequester(itemFocusRequester)
                .onPreviewKeyEvent {
                    // Only key-down events are matched, so key-up always falls through with false.
                    // While isLogin() is false, Down is consumed so focus does not move, and Left
                    // sends focus to the caller's requester. Returning true stops any later
                    // handler from seeing the key.
                    when {
                        Key.DirectionDown == it.key && KeyEventType.KeyDown == it.type && !isLogin() -> {
                            true
                        }

                        Key.DirectionLeft == it.key && KeyEventType.KeyDown == it.type && !isLogin() -> {
                            focusRequester.requestFocus()
                            true
                        }

                        else -> false
                    }
                }
                .handleDPadKeyEvents(onEnter = {
                    if (!isLogin()) {
                        // A logged-out user is sent to login, and the connect control's own
                        // requester is passed as the parameter.
                        navman.goto(composableResId = "loginScreen", p = itemFocusRequester, addToBackStack = true)
                    } else {
                        // A logged-in user with an expired account gets the dialog instead of a
                        // connection attempt.
                        if (mainViewModel.userExpired.value) {
                            mainViewModel.isShowUserExpiredDialog.value = true
                        } else {
                            // Passes the shared status so the connect path can ask for the
                            // notification permission.
                            model.connect(true, requestPermissionStatus)
                        }
                    }
                })
                .onFocusChanged {
                    Timber.tag("TestScreen").d("isFocused: ${it.isFocused}")
                    connectViewFocused.value = it.isFocused
                    // Focus grows the control to 380 × 1.2 = 456 dp, and losing focus returns it
                    // to 380 dp. animateContentSize, placed before size in the chain, animates the
                    // change.
                    connectViewSize.value = if (it.isFocused) 380.dp * 1.2f else 380.dp
                }
                .focusProperties {
                    Timber.tag("TestScreen").d("SpeedScreen currentPageIndex:${currentPageIndexState.value}}")
                    // Repeats the page-0 rule on the control itself, so it stays unfocusable while
                    // another page is selected.
                    canFocus = currentPageIndexState.value == 0
                }
                .focusable()
                .animateContentSize()
                .size(connectViewSize.value)
            ,
            connectStatus = connectionState,
            isConnectViewFocus =connectViewFocused,
        )
        Spacer(modifier = Modifier.height(100.dp))

        // This checks the state mainViewModel.isLogin, not the isLogin() function used in the key
        // handlers above.
        AnimatedVisibility(
           visible = mainViewModel.isLogin.value
        ){
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Spacer(modifier = Modifier.weight(1f))
                // The line tile gets the caller's requester as its Left target.
                LineSelect(focusRequester, mainViewModel, drawerState)
                Spacer(modifier = Modifier.weight(1f))
                AccountSelect(drawerState, mainViewModel)
                Spacer(modifier = Modifier.weight(1f))
                UserSelect(drawerState, mainViewModel)
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}

/**
 * Tile for the current line. The tile is 460 dp wide when the drawer is closed and 400 dp
 * otherwise, always 240 dp high. A click shows the expired dialog if the account is expired;
 * otherwise it opens lineScreen with this tile's requester. Down is consumed, and Left always
 * jumps to the caller's requester.
 */
@Composable
private fun LineSelect(
    focusRequester: FocusRequester,
    mainViewModel: MainViewModel,
    state: DrawerState
) {
    val selected = remember { mutableStateOf(false) }
    val itemFocusRequester = remember { FocusRequester() }

    FocusableItem(
        onClick = {
            if (mainViewModel.userExpired.value) {
                mainViewModel.isShowUserExpiredDialog.value = true
            } else {
                navman.goto(
                    composableResId = "lineScreen",
                    p = itemFocusRequester,
                    addToBackStack = true,
                )
            }

        },
        modifier = Modifier
            .size(if (state.currentValue == DrawerValue.Closed) 460.dp else 400.dp, 240.dp)
            .focusRequester(itemFocusRequester)
           .onPreviewKeyEvent {
                when {
                    (Key.DirectionDown == it.key && KeyEventType.KeyDown == it.type) -> {
                        true
                    }

                    Key.DirectionLeft == it.key && KeyEventType.KeyDown == it.type -> {
                        focusRequester.requestFocus()
                        true
                    }

                    else -> false
                }

            }
            .onFocusChanged { selected.value = it.isFocused },
        content = {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Spacer(Modifier.weight(1f))
                Column(
                    modifier = Modifier.padding(horizontal = 50.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Spacer(Modifier.weight(1f))
                    Text(
                        text = buildString {
                            // The label is built during composition, which is why stringResource
                            // can be used inside buildString.
                            append(stringResource(id = R.string.line))
                            append(": ")
                            // id -3 为自动选择的线路
                            if (mainViewModel.currentLine.value?.id == -3) {
                                append(stringResource(id = R.string.auto_select1))
                            } else if (mainViewModel.currentLine.value?.name.isNullOrEmpty()){
                                append(stringResource(id = R.string.auto_select1))
                            }else{
                                append(mainViewModel.currentLine.value?.name)
                            }
                        },
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = if (selected.value) 42.sp else 32.sp,
                        textAlign = TextAlign.Center,
                    )
                    // Second line in a semi-transparent light grey. It grows from 28 to 32 sp
                    // while the tile is focused.
                    Text(
                        text = stringResource(id = R.string.can_auto_select_line),
                        color = Color(0x66EEEEEE),
                        fontSize = if (selected.value) 32.sp else 28.sp,
                    )
                    Spacer(Modifier.weight(1f))
                }
                Spacer(Modifier.weight(1f))
            }
        },
    )
}

/**
 * Tile for the remaining time. A click changes mainViewModel.currentPageIndex to 1 instead of
 * navigating. Its preview handler returns false for every key, so all keys pass through unchanged.
 */
@Composable
private fun AccountSelect(state: DrawerState, mainViewModel: MainViewModel) {
    val selected = remember { mutableStateOf(false) }
    FocusableItem(
        onClick = {
            mainViewModel.currentPageIndex.value = 1
        },
        modifier = Modifier
            .size(if (state.currentValue == DrawerValue.Closed) 460.dp else 400.dp, 240.dp)
            .onPreviewKeyEvent { false }
            .onFocusChanged { selected.value = it.isFocused },
        content = {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Spacer(Modifier.weight(1f))
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Spacer(Modifier.weight(1f))
                    // Shows the day count between the two localized words, separated by single
                    // spaces.
                    Text(
                        text = stringResource(id = R.string.time) + " " + mainViewModel.days.value + " " + stringResource(id = R.string.day),
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = if (selected.value) 42.sp else 32.sp,
                    )
                    // The expiry line is omitted while experat is null.
                    if (mainViewModel.experat.value != null) {
                        Text(
                            text = mainViewModel.experat.value!!,
                            color = Color(0x66EEEEEE),
                            fontSize = if (selected.value) 32.sp else 28.sp,
                        )
                    }

                    Spacer(Modifier.weight(1f))
                }
                Spacer(Modifier.weight(1f))
            }
        }
    )
}

/**
 * Account tile. A click opens accountScreen with this tile's requester as the parameter, and every
 * key passes through the preview handler.
 */
@Composable
private fun UserSelect(state: DrawerState, mainViewModel: MainViewModel) {
    val selected = remember { mutableStateOf(false) }
    val itemAccountFocusRequester =  remember { FocusRequester() }
    FocusableItem(
        onClick = {
            navman.goto(composableResId = "accountScreen", p = itemAccountFocusRequester, addToBackStack = true)
        },
        modifier = Modifier
            .focusRequester(itemAccountFocusRequester)
            .size(if (state.currentValue == DrawerValue.Closed) 460.dp else 400.dp, 240.dp)
            .onPreviewKeyEvent { false }
            .onFocusChanged { selected.value = it.isFocused },
        content = {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Spacer(Modifier.weight(1f))
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Spacer(Modifier.weight(1f))
                    Text(
                        text = "ID: ${mainViewModel.transocktID.value}",
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = if (selected.value) 42.sp else 32.sp,
                    )
                    // The phone line appears only for a non-null, non-empty number. With a country
                    // code it is shown as code-dash-number, for example "1-5550100"; without one,
                    // only the number is shown.
                    if (mainViewModel.phone.value != null && mainViewModel.phone.value!!.isNotEmpty()) {
                        Text(
                            text = if (mainViewModel.cc.value.isNullOrEmpty()) {
                                mainViewModel.phone.value.toString()
                            } else {
                                "${mainViewModel.cc.value}-${mainViewModel.phone.value}"
                            },
                            color = Color(0x66EEEEEE),
                            fontSize = if (selected.value) 32.sp else 28.sp,
                        )
                    }
                    // The email line appears only when the value is non-null and non-empty.
                    if (mainViewModel.email.value != null && mainViewModel.email.value!!.isNotEmpty()) {
                        Text(
                            text = "${mainViewModel.email.value}",
                            color = Color(0x66EEEEEE),
                            fontSize = if (selected.value) 32.sp else 28.sp,
                        )
                    }
                    Spacer(Modifier.weight(1f))
                }
                Spacer(Modifier.weight(1f))
            }
        }
    )
}

/**
 * Composes nothing unless isShowUserExpiredDialog is true. If the caller passes no MainViewModel,
 * one is taken from Koin. Confirm switches to page 1 and clears the flag, and it goes back one
 * screen only when isModelToggle is true. Cancel and outside dismissal only clear the flag.
 */
@Composable
fun showUserExpiredDialog(mainViewModel: MainViewModel = koinViewModel(), isModelToggle: Boolean = false) {
    if (mainViewModel.isShowUserExpiredDialog.value) {
        // Remembered only while the dialog is in composition, so each new appearance gets a fresh
        // requester.
        val firstItemFocusRequester =  remember { FocusRequester() }
        // Runs once each time the dialog appears and moves focus to the confirm button.
        LaunchedEffect(Unit) {
            firstItemFocusRequester.requestFocus()
        }
        AlertDialog(
            onDismissRequest = { mainViewModel.isShowUserExpiredDialog.value = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        mainViewModel.currentPageIndex.value = 1
                        mainViewModel.isShowUserExpiredDialog.value = false
                        if (isModelToggle){
                            navman.goBack()
                        }
                    },
                    modifier = Modifier.focusRequester(firstItemFocusRequester)
                ) {
                    // Both button labels and the body text come from SpeedScreenTexts.
                    SpeedScreenTexts.renewLabel(this)
                }
            },
            dismissButton = {
                TextButton(onClick = { mainViewModel.isShowUserExpiredDialog.value = false }) {
                    SpeedScreenTexts.cancelLabel(this)
                }
            },
            text = SpeedScreenTexts.vipExpiredText,
        )
    }
}

/**
 * Shown while isShowPaySuccessDialog is true. Confirm refreshes the user info first and then
 * clears the flag; only onConfirm is supplied.
 */
@Composable
fun ShowPaySuccessDialog(mainViewModel: MainViewModel){
    if (mainViewModel.isShowPaySuccessDialog.value) {

        TvAlertDialog(
            text = stringResource(R.string.pay_success_1),
            confirmText = stringResource(R.string.confirm),
            onConfirm = {
                mainViewModel.refeshUserInfoByPay()
                mainViewModel.isShowPaySuccessDialog.value = false
            },
        )
    }
}

/**
 * Shown while isShowPayFailDialog is true. Confirm moves focus to the caller's requester before
 * clearing the flag, so focus is requested while the dialog is still composed.
 */
@Composable
fun ShowPayFailDialog(mainViewModel: MainViewModel, itemFocusRequester: FocusRequester){
    if (mainViewModel.isShowPayFailDialog.value) {
        TvAlertDialog(
            text = stringResource(R.string.pay_fail_1),
            confirmText = stringResource(R.string.confirm),
            onConfirm = {
                itemFocusRequester.requestFocus()
                mainViewModel.isShowPayFailDialog.value = false
            },
        )
    }
}
