package com.belmemex.fenlabex.tv.screens.main

import android.content.Context

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.tv.material3.DrawerValue
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.NavigationDrawer
import androidx.tv.material3.rememberDrawerState

import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.app.LoadingTextLiveData
import com.belmemex.fenlabex.tv.screens.setting.progressDialog
import com.belmemex.fenlabex.tv.utils.checkWifiState
import com.belmemex.fenlabex.tv.utils.disableVerticalPointerInputScroll
import com.belmemex.fenlabex.tv.utils.format
import com.belmemex.fenlabex.tv.utils.getActivity
import com.belmemex.fenlabex.tv.widget.AlertDialog
import com.belmemex.fenlabex.tv.widget.showUpdateDialog
import com.fenlabex.common.AppCommonConfig

import dev.pelnerix.jetmagic.navigation.navman

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel

import timber.log.Timber

/**
 * Main screen: a navigation drawer beside a vertical pager, with the VPN check, update and
 * progress dialogs layered on top.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalTvMaterial3Api::class)
@Composable
fun MainScreen(
    model: MainViewModel = koinViewModel(),
    data: LoadingTextLiveData = get()
) {
    // The drawer starts open, so the first drawer item can take focus at once.
    val drawerState = rememberDrawerState(DrawerValue.Open)
    val firstItemFocusRequester = remember { FocusRequester() }
    val pagerState = rememberPagerState(initialPage = 0)
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current

    val showCheckVpnDialog = remember {
        mutableStateOf(false)
    }

    val checkVpnTipDialog = model.deviceVpnSupportCheckResult.observeAsState(MainViewModel.VpnSupportCheckDialogResult.NONE)

    val scope = rememberCoroutineScope()
    // Called on every recomposition, so the model always holds this composition's scope.
    model.setCoroutineScope(scope)

    // Runs once while MainScreen stays composed. The first-launch flag is cleared before the
    // dialog is shown, so the VPN check prompt appears on the first launch only, even if it is
    // never answered.
    LaunchedEffect(Unit) {
        firstItemFocusRequester.requestFocus()
        if (AppCommonConfig.appPreferences.isTvFirstLaunch) {
            AppCommonConfig.appPreferences.isTvFirstLaunch = false
            showCheckVpnDialog.value = true
        }
        // Clock and Wi-Fi state refresh every 5 s until MainScreen leaves composition. The first
        // refresh comes only after the first 5 s delay.
        while (true) {
            delay(5000)
            model.currentTime.value = System.currentTimeMillis().format("HH:mm")
            model.wifiState.value = context.checkWifiState()
        }
    }

    if (showCheckVpnDialog.value) {
        CheckVpnDialog(context, model, showCheckVpnDialog, scope, data)
    }

    // The tip stays on screen until the check result is NONE again.
    if (checkVpnTipDialog.value != MainViewModel.VpnSupportCheckDialogResult.NONE) {
        TipIsSupportVpnDialog(model, checkVpnTipDialog.value == MainViewModel.VpnSupportCheckDialogResult.SUPPORT)
    }

    showUpdateDialog(context, model)

    progressDialog(model)

    // Also runs on first composition. Each page change drops the splash screen from the cache,
    // moves focus back to the first drawer item and scrolls the pager to the selected page.
    LaunchedEffect(
        key1 = model.currentPageIndex.value
    ) {
        navman.removeFromCache("splashScreen")
        firstItemFocusRequester.requestFocus()
        pagerState.animateScrollToPage(model.currentPageIndex.value)
    }

    // Pages change only through currentPageIndex. User scrolling and pointer scrolling are both
    // disabled. beyondBoundsPageCount keeps every page composed.
    NavigationDrawer(
        drawerContent = { _ ->
            Column(
                modifier = Modifier.fillMaxHeight().width(200.dp).background(bgNavigationDrawer).padding(16.dp),
                horizontalAlignment = CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                DrawerListItem(
                    R.drawable.ic_home,
                    stringResource(id = R.string.main_page),
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(firstItemFocusRequester)
                        .onKeyEvent(DirectionLeftKeyFilter),
                    onClick = {
                        model.currentPageIndex.isIntValue(0) {
                            context.navigateToMainScreen()
                        }
                    },
                    isSelected = model.currentPageIndex.isEqualValue(0)
                )

                Spacer(modifier = Modifier.height(8.dp))

                DrawerListItem(
                    R.drawable.ic_global_node,
                    stringResource(id = R.string.global_node),
                    modifier = Modifier
                        .fillMaxWidth()
                        .onKeyEvent(DirectionLeftKeyFilter),
                    onClick = {
                        model.currentPageIndex.isIntValue(1) {
                            context.navigateToMainScreen(5)
                        }
                    },
                    isSelected = model.currentPageIndex.isEqualValue(1)
                )

                Spacer(modifier = Modifier.height(8.dp))


                DrawerListItem(
                    R.drawable.ic_global_settings,
                    stringResource(id = R.string.settings),
                    modifier = Modifier
                        .fillMaxWidth()
                        .onKeyEvent(DirectionLeftKeyFilter),
                    onClick = {
                        context.navigateToSetting()
                    },
                )

                // Takes the leftover height, which pushes About to the bottom of the drawer.
                Spacer(modifier = Modifier.weight(1f))
                DrawerListItem(
                    R.drawable.ic_global_about,
                    stringResource(id = R.string.about),
                    modifier = Modifier
                        .fillMaxWidth()
                        .onKeyEvent(DirectionLeftKeyFilter),
                    onClick = {
                        model.onClickBtnAbout(context)
                    },
                )
            }
        },
        modifier = Modifier,
        drawerState = drawerState,
        content = {
            VerticalPager(
                pageCount = 3,
                state = pagerState,
                modifier = Modifier.disableVerticalPointerInputScroll(),
                beyondBoundsPageCount = 3,
                userScrollEnabled = false
            ) {
                when(it) {
                    0 -> {
                        HomePage(
                            model = model,
                            firstFocusRequester = firstItemFocusRequester,
                            drawerState = drawerState
                        )
                    }
                    1 -> {
                        GlobalNodePage(
                            model = model,
                            firstFocusRequester = firstItemFocusRequester,
                            drawerState = drawerState
                        )
                    }
                }
            }
        }
    )
}

/**
 * Asks whether to run the device VPN support check, then starts it on the given scope.
 */
@Composable
private fun CheckVpnDialog(context: Context, model: MainViewModel, showCheckVpnDialog: MutableState<Boolean>, scope: CoroutineScope, data: LoadingTextLiveData) {
    AlertDialog(
        stringResource(id = R.string.check_device_support_vpn),
        onClick = {
            Timber.tag("testrequestFocus").d("onClick")
            showCheckVpnDialog.value = false
            context.getActivity()?.let {
                model.checkIsDeviceSupportVpn(
                    activity = it as FragmentActivity,
                    data = data,
                    coroutineScope = scope
                )
            }
        })
}

/**
 * Shows the support or no-support tip, depending on the check result.
 */
@Composable
private fun TipIsSupportVpnDialog(model: MainViewModel, isDeviceSupportVpn: Boolean) {
    val message = if (isDeviceSupportVpn) {
        stringResource(id = R.string.support_vpn_tips)
    } else {
        stringResource(id = R.string.not_support_vpn_tips)
    }

    AlertDialog(message,  onClick = {
        model.hideTipIsSupportVpnDialog()
    })
}
