/*
 * Builds the main TV screen: a navigation drawer that starts open beside a three-page vertical
 * pager, with dialogs drawn on top. The view model's currentPageIndex controls which page is
 * shown, and an effect turns each change into a pager scroll. The view model also receives this
 * composition's coroutine scope and gets its clock and wifi values refreshed every five seconds.
 * On a first launch, as recorded in app preferences, a confirm dialog starts the VPN support
 * check, and the view model's check result then drives a second dialog that reports the outcome.
 */
package com.belmemex.fenlabex.tv.screens.main

import android.content.Context

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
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

import org.koin.compose.koinInject as get
import org.koin.androidx.compose.koinViewModel

import timber.log.Timber

@OptIn(ExperimentalFoundationApi::class, ExperimentalTvMaterial3Api::class)
@Composable
fun MainScreen(
    model: MainViewModel = koinViewModel(),
    data: LoadingTextLiveData = get()
) {
    // The drawer is open when the screen first appears.
    val drawerState = rememberDrawerState(DrawerValue.Open)
    val firstItemFocusRequester = remember { FocusRequester() }
    // The page count is fixed at three, so valid values for currentPageIndex are 0 to 2.
    val pagerState = rememberPagerState(initialPage = 0) { 3 }
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current

    val showCheckVpnDialog = remember {
        mutableStateOf(false)
    }

    // NONE hides the tip dialog. SUPPORT and every other value show it with different messages.
    val checkVpnTipDialog = model.deviceVpnSupportCheckResult.observeAsState(MainViewModel.VpnSupportCheckDialogResult.NONE)

    val scope = rememberCoroutineScope()
    // Assigned on every recomposition, but rememberCoroutineScope returns the same scope each
    // time. The view model therefore holds a scope that is cancelled when MainScreen leaves
    // composition.
    model.coroutineScope = scope

    // Keyed on Unit, so this runs once each time the screen enters composition. The preference
    // flag is cleared before the dialog is shown, so the dialog will not return on a later launch
    // even if it is never confirmed. The loop never exits on its own and stops only when the
    // effect is cancelled. The first clock and wifi update comes five seconds after entry, so
    // until then the view model's initial values are shown.
    LaunchedEffect(Unit) {
        firstItemFocusRequester.requestFocus()
        if (AppCommonConfig.appPreferences.isTvFirstLaunch) {
            AppCommonConfig.appPreferences.isTvFirstLaunch = false
            showCheckVpnDialog.value = true
        }
        while (true) {
            delay(5000)
            model.currentTime.value = System.currentTimeMillis().format("HH:mm")
            model.wifiState.value = context.checkWifiState()
        }
    }

    // Stays visible until onConfirm sets the flag back to false.
    if (showCheckVpnDialog.value) {
        CheckVpnDialog(context, model, showCheckVpnDialog, scope, data)
    }

    if (checkVpnTipDialog.value != MainViewModel.VpnSupportCheckDialogResult.NONE) {
        TipIsSupportVpnDialog(model, checkVpnTipDialog.value == MainViewModel.VpnSupportCheckDialogResult.SUPPORT)
    }

    showUpdateDialog(context, model)

    progressDialog(model)

    // Also runs on first composition. Each page change drops the splash screen from the cache,
    // moves focus back to the selected drawer item and scrolls the pager to the selected page.
    LaunchedEffect(
        key1 = model.currentPageIndex.value
    ) {
        navman.removeFromCache("splashScreen")
        firstItemFocusRequester.requestFocus()
        pagerState.animateScrollToPage(model.currentPageIndex.value)
    }

    // Pages change only through currentPageIndex. User scrolling and pointer scrolling are both
    // disabled. beyondViewportPageCount keeps every page composed. The drawer is
    // MainScreenDrawerContent and page i is MainScreenContent(i): 0 Speed, 1 Shop, 2 Setting.
    NavigationDrawer(
        drawerContent = { drawerValue ->
            MainScreenDrawerContent(drawerState, model, firstItemFocusRequester, focusManager, context)(drawerValue)
        },
        modifier = Modifier,
        drawerState = drawerState,
        content = {
            VerticalPager(
                state = pagerState,
                modifier = Modifier.disableVerticalPointerInputScroll(),
                beyondViewportPageCount = 3,
                userScrollEnabled = false
            ) {
                // it is the page index, from 0 to 2, passed to the page builder.
                MainScreenContent(model, firstItemFocusRequester, drawerState)(it)
            }
        }
    )
}

@Composable
private fun CheckVpnDialog(context: Context, model: MainViewModel, showCheckVpnDialog: MutableState<Boolean>, scope: CoroutineScope, data: LoadingTextLiveData) {
    // Confirming closes the dialog first. The check runs only if the context resolves to an
    // activity; if none is found, the dialog closes without starting the check.
    AlertDialog(
        stringResource(id = R.string.check_device_support_vpn),
        onConfirm = {
            Timber.tag("testrequestFocus").d("onClick")
            showCheckVpnDialog.value = false
            context.getActivity()?.let {
                model.checkIsDeviceSupportVpn(
                    activity = it as FragmentActivity,
                    loadingTextLiveData = data,
                    coroutineScope = scope
                )
            }
        })
}

@Composable
private fun TipIsSupportVpnDialog(model: MainViewModel, isDeviceSupportVpn: Boolean) {
    // For example, a result of SUPPORT gives the supported-VPN message, and any other non-NONE
    // result gives the unsupported message.
    val message = if (isDeviceSupportVpn) {
        stringResource(id = R.string.support_vpn_tips)
    } else {
        stringResource(id = R.string.not_support_vpn_tips)
    }

    // Dismissal is left to the view model, since this dialog's visibility is driven by
    // deviceVpnSupportCheckResult.
    AlertDialog(message,  onConfirm = {
        model.hideTipIsSupportVpnDialog()
    })
}
