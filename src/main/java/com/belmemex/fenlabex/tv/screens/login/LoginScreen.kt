/*
 * Builds the TV login screen: a left column of focusable tabs, one per LoginScreens entry, and a
 * right vertical pager whose page follows the focused tab. Tab focus moves through fixed focus
 * properties and key handlers. Pressing right on the second tab sets a view-model flag, and while
 * it is set the screen requests focus on the requester handed to the phone page; pressing left
 * anywhere in the pager clears it. When the login view model reports success, the screen refreshes
 * the main model, shows a toast, resets the login state and navigates back.
 */
package com.belmemex.fenlabex.tv.screens.login

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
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
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.screens.main.MainViewModel
import com.belmemex.fenlabex.tv.utils.FocusableItem
import com.belmemex.fenlabex.tv.utils.disableVerticalPointerInputScroll
import com.fenlabex.common.repo.modeltv.InitQRRequest
import dev.pelnerix.jetmagic.navigation.navman
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import timber.log.Timber

@Composable
fun LoginScreen(
    focusRequest: FocusRequester,
    model: MainViewModel = koinViewModel(),
    loginViewModel: LoginViewModel
) {
    // The page count is fixed at two, matching the two cases handled in the pager's content below.
    val pagerState = rememberPagerState(initialPage = 0, initialPageOffsetFraction = 0f, pageCount = { 2 })
    // Mirrors pagerState.currentPage through the snapshotFlow effect below and is passed to both
    // pages so each can compare it with its own index.
    val currentPageIndex = remember { mutableStateOf(0) }
    val scanFocusRequester = remember { FocusRequester() }
    // The first tab gets phoneCodeFocusRequest; every other index gets phonecodeSendFocusRequest,
    // which is also handed to the phone page.
    val (phoneCodeFocusRequest, phonecodeSendFocusRequest) = FocusRequester.createRefs()
    var btlSelectedIndex by remember { mutableStateOf(0) }

    // Keyed on Unit, so the effect is set up once; when the screen leaves composition, for example
    // after navman.goBack(), focus returns to the caller's requester.
    DisposableEffect(Unit) {
        onDispose {
            focusRequest.requestFocus()
        }
    }
    val context = LocalContext.current

    SendPhoneCodeDialog(loginViewModel)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ){
        Row{
            Header()
            Timer()
        }
        Title(R.string.account_title)
        // Keyed on pagerState, this collects for as long as the screen is composed and republishes
        // every page change.
        LaunchedEffect(pagerState) {
            snapshotFlow { pagerState.currentPage }.collect { currentPageIndex.value = it }
        }

        // Runs once on first composition, so the first tab starts focused.
        LaunchedEffect(Unit) {
            phoneCodeFocusRequest.requestFocus()
        }

        // This runs during composition rather than in an effect, so focus is requested again on
        // every recomposition for as long as the flag stays true.
        if (loginViewModel.isFocusPhoneCode.value){
            scanFocusRequester.requestFocus()
        }

        // Keyed on the flag's value, the effect reruns each time the flag flips; resetting it to
        // false below triggers one more run, which the if then skips.
        LaunchedEffect(loginViewModel.isLoginSuccessState.value) {
            if (loginViewModel.isLoginSuccessState.value){
                Timber.tag("testloadChannels").d("LaunchedEffect")
                model.refeshUserInfo()
                model.loadChannels()
                model.checkIsNeedInitSts()
                model.isLogin.value = true
                Toast.makeText(context, R.string.login_success, Toast.LENGTH_SHORT).show()
                // The view model stays cached with the screen: the next login (after a log out)
                // starts without this one's flag and ticket, its used QR shown as expired.
                loginViewModel.isLoginSuccessState.value = false
                loginViewModel.tickets.value = ""
                loginViewModel.qrTimerCountDown.value = 0
                navman.goBack()
            }
        }

        Row {
            Column(Modifier.weight(1f)) {
                // Each tab's index picks its focus requester and the key rules below.
                LoginScreens.values().forEachIndexed { index, loginScreen ->
                    LoginContent(
                        loginScreen,
                        pagerState,
                        index,
                        Modifier
                            .focusRequester(if (index == 0) phoneCodeFocusRequest else phonecodeSendFocusRequest)
                            .focusProperties {
                                // These targets are the same for both tabs: down always goes to
                                // the second tab and up to the first, whichever tab holds focus.
                                down = phonecodeSendFocusRequest
                                up = phoneCodeFocusRequest
                            }
                            .onFocusChanged { btlSelectedIndex = index }
                            .onKeyEvent {
                                // Keep focus on the tab list; right on the phone tab moves into the phone form
                                when {
                                    // On the first tab, KeyDown for right, left and up is consumed
                                    // so focus stays put; down is not consumed, so focusProperties
                                    // moves focus to the second tab.
                                    index == 0 &&
                                        (it.key == Key.DirectionRight || it.key == Key.DirectionLeft || it.key == Key.DirectionUp) &&
                                        it.type == KeyEventType.KeyDown -> true
                                    index == 1 &&
                                        (it.key == Key.DirectionDown || it.key == Key.DirectionLeft) &&
                                        it.type == KeyEventType.KeyDown -> true
                                    // Unlike the other branches, this one does not check the event
                                    // type, so both the KeyDown and the KeyUp of a right press set
                                    // the flag and are consumed.
                                    index == 1 && it.key == Key.DirectionRight -> {
                                        loginViewModel.isFocusPhoneCode.value = true
                                        true
                                    }
                                    else -> false
                                }
                            },
                        loginViewModel
                    )
                }
            }
            // Scrolling by touch or keys is disabled here and by
            // disableVerticalPointerInputScroll, so pages change only through scrollToPage when a
            // tab gains focus; beyondViewportPageCount = 2 keeps both pages composed.
            VerticalPager(
                modifier =
                    Modifier
                        .onPreviewKeyEvent {
                            // A preview handler sees the key before the pager's children; it
                            // returns false, so the children and default focus search still handle
                            // the left press after the flag is cleared.
                            if (it.key == Key.DirectionLeft && it.type == KeyEventType.KeyDown) {
                                loginViewModel.isFocusPhoneCode.value = false
                                loginViewModel.selectID.value = -1
                            }
                            false
                        }
                        .disableVerticalPointerInputScroll()
                        .weight(1f),
                state = pagerState,
                contentPadding = PaddingValues(horizontal = 100.dp),
                beyondViewportPageCount = 2,
                userScrollEnabled = false
            ){
                // Page 0 is the scanner login and page 1 the phone login; any other page number
                // renders nothing.
                page ->
                when (page) {
                    0 -> ScannerLoginScreen(currentPageIndex, loginViewModel)
                    1 -> PhoneLoginScreen(currentPageIndex, loginViewModel, phonecodeSendFocusRequest, scanFocusRequester)
                }

            }
        }
    }
}

/**
 * Draws the logo at a fixed offset from the top-left corner.
 */
@Composable
fun Header(){
    AsyncImage(
        R.drawable.icon_logo,
        contentDescription = null,
        modifier = Modifier
            .padding(start = 100.dp, top = 50.dp)
            .width(266.dp)
            .height(43.dp))
}

/**
 * Right-aligned status bar showing a network icon, a divider and the current time from the main
 * view model.
 */
@Composable
fun Timer(){
    val model = koinViewModel<MainViewModel>()
    val currentTime = model.currentTime.value
    Row{
        Spacer(Modifier.weight(1f))
        val signalIcon = when {
            // When networkState is 2, wifiState's value is used directly as the drawable resource;
            // 1 shows a fixed signal icon, and any other value shows the off icon.
            model.networkState.value == 2 -> model.wifiState.value
            model.networkState.value == 1 -> R.drawable.icon_signal2_on
            else -> R.drawable.icon_signal_off
        }
        AsyncImage(
            signalIcon,
            contentDescription = null,
            modifier = Modifier
                .padding(top = 50.dp)
                .width(48.dp)
                .height(48.dp))
        Spacer(Modifier.width(40.dp))
        // Padding comes before height and background, so the tinted 48dp bar starts 50dp down and
        // lines up with the icon beside it.
        Spacer(
            Modifier
                .width(5.dp)
                .padding(top = 50.dp)
                .height(48.dp)
                .background(Color(0x66EEEEEE))
        )
        Spacer(Modifier.width(40.dp))
        Text(text = currentTime.toString(),
            Modifier.padding(top = 50.dp, end = 50.dp),
            Color(0xFFFFFFFF),
            fontSize = 32.sp
        )
    }
}

/**
 * Equal-weight spacers on both sides center the string resource horizontally.
 */
@Composable
fun Title(title : Int){
    Row {
        Spacer(Modifier.weight(1f))
        Text(
            text = stringResource(title),
            Modifier.padding(top=65.dp),
            color = Color(0xFFFFFFFF),
            fontSize = 64.sp
        )
        Spacer(Modifier.weight(1f))
    }
}

/**
 * One tab row: it grows while focused and, on gaining focus, scrolls the pager to the page with
 * the same index.
 */
@Composable
fun LoginContent(loginScreens: LoginScreens, pagerState : PagerState, index: Int, modifier: Modifier, loginViewModel: LoginViewModel){
    var isSelected by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    FocusableItem(
        onClick = {
            if (index == 0){
                // Only the first tab reacts to a click, and only when the countdown is zero or
                // below. It sets the countdown to -1 and requests a new QR with a default
                // InitQRRequest; while the countdown is positive, a click does nothing.
                if (loginViewModel.qrTimerCountDown.value <= 0){
                    loginViewModel.qrTimerCountDown.value = -1
                    loginViewModel.getScannerBitmap(InitQRRequest())
                }
            }
        },
        modifier = modifier
            .onFocusChanged {
                // Focus alone drives isSelected, which in turn switches the size, icon tint and
                // text colors.
                isSelected = it.isFocused
                if (it.isFocused){
                    scope.launch {
                        // scrollToPage is a suspend call, so it runs in the composable's scope;
                        // focusing tab 1, for example, jumps the pager straight to page 1.
                        pagerState.scrollToPage(index)
                    }
                }
            }
            .size(
                width = if (isSelected) 880.dp else 780.dp,
                height = if (isSelected) 338.dp else 300.dp
            )
            .padding(start = 100.dp, top = 130.dp),
    ) {
        Row (modifier = Modifier.padding(start = 50.dp),
            verticalAlignment = Alignment.CenterVertically) {
            Icon(
                painter = painterResource(loginScreens.icon),
                contentDescription = null,
                modifier = Modifier
                    .size(if (isSelected) 100.dp else 80.dp),
                tint = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.secondary
            )
            Column(
                modifier = Modifier
                    .padding(start = 20.dp)
            ) {
                // Spare height is split 1 : 0.1 : 1 around the two texts, so they sit centered
                // with a small gap; for example, 210dp of spare height gives 100dp, 10dp and
                // 100dp.
                Spacer(Modifier.weight(1f))
                Text(
                    text = stringResource(loginScreens.tabTitle),
                    color = if (isSelected) Color.White else Color(0xFF666666),
                    fontSize = 35.sp
                )
                Spacer(Modifier.weight(1/10f))
                Text(
                    text = stringResource(loginScreens.tabContent),
                    color = if (isSelected) Color.White else Color(0xFF666666),
                    fontSize = 30.sp
                )
                Spacer(Modifier.weight(1f))
            }
        }
    }
}
