/*
 * Builds a TV screen with a header, a title, a "Disable Apps" button and a five-column grid of
 * installed apps, each of which the user can switch in or out of proxying. AppModelScreen watches
 * the view model's loading state and composes AppList only once that state is SUCCESS, then moves
 * focus into the grid through a local FocusRequester. Each ProxyItem keeps its own selected flag,
 * copies it into the matching AppCache entry by index and reports it to AppModelViewModel. The key
 * handlers on the button and on the first-column tiles consume some D-pad presses so focus stays
 * put in those directions.
 */
package com.belmemex.fenlabex.tv.screens.model.appmodel

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.grid.TvGridCells
import androidx.tv.foundation.lazy.grid.TvLazyVerticalGrid
import androidx.tv.foundation.lazy.grid.itemsIndexed
import androidx.tv.material3.Border
import coil.compose.AsyncImage
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.screens.login.Header
import com.belmemex.fenlabex.tv.screens.login.Timer
import com.belmemex.fenlabex.tv.screens.login.Title
import com.belmemex.fenlabex.tv.screens.main.MainViewModel
import com.belmemex.fenlabex.tv.screens.setting.SettingViewModel
import com.belmemex.fenlabex.tv.utils.FocusableItem
import com.belmemex.fenlabex.tv.widget.LoadingType
import com.belmemex.fenlabex.tv.widget.LoadingViewLayout
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.entity.AppModel
import dev.pelnerix.jetmagic.navigation.navman
import kotlinx.coroutines.launch
import org.koin.compose.koinInject as get
import org.koin.androidx.compose.koinViewModel
import timber.log.Timber

@Composable
fun AppModelScreen(
    focusRequester: FocusRequester,
    appModelViewModel: AppModelViewModel,
    mainViewModel: MainViewModel = koinViewModel(),
    settingViewModel: SettingViewModel = koinViewModel(),
    appCache :AppCache = get()
) {

    Timber.tag("testProxyAppModel").d("------>2")

    val loadingState = appModelViewModel.loadingStateLiveData.observeAsState(LoadingType.LOADING)
    // Local requester attached to the grid in AppList; it is separate from the caller's
    // focusRequester, which goes only to the dispose effect.
    val requester = remember {
        FocusRequester()
    }

    val context = LocalContext.current
    var hasRequested by remember { mutableStateOf(false) }
    val composableScope = rememberCoroutineScope()

    // The effect is keyed on the loading value, so it runs again on each state change, but only a
    // SUCCESS run asks for focus, which is the same state that composes the grid holding
    // requester.
    LaunchedEffect(loadingState.value) {
        if (loadingState.value == LoadingType.SUCCESS) {
            composableScope.launch {
                requester.requestFocus()
            }
        }
    }

    // When this screen leaves composition, focus goes back to the caller's requester (and in
    // global mode the mode screen asks whether to switch to app mode).
    DisposableEffect(Unit) {
        AppModelDisposeEffect(settingViewModel, focusRequester)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Header()
            Timer()
        }

        Title(R.string.app_model)

        // The content lambda checks SUCCESS again, so the app list is composed only for that state
        // and not while loading or for any other value.
        LoadingViewLayout(loadingState) {
            if (loadingState.value == LoadingType.SUCCESS) {
                Timber.tag("testLoadingViewLayout").d("LoadingType SUCCESS")
                AppList(requester, mainViewModel, appModelViewModel, appCache, context)
            }
        }
    }

}

@Composable
private fun AppList(
    requester: FocusRequester,
    mainViewModel: MainViewModel,
    appModelViewModel: AppModelViewModel,
    appCache: AppCache,
    context: Context
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        Spacer(Modifier.weight(1f))

        Text(
            text = stringResource(R.string.app_mode_title),
            color = Color.Gray,
            fontSize = 32.sp
        )

        // A click opens the "contactScreen" route through navman and passes the grid's requester
        // along with it.
        FocusableItem(
            onClick = {
                navman.goto(null,"contactScreen",requester,true)
            },
            modifier = Modifier
                .padding(start = if (appModelViewModel.language == "en") 8.dp else 2.dp)
                .width(if (appModelViewModel.language == "en") 400.dp else 150.dp)
                .onPreviewKeyEvent {

                    // Left and right key-downs are consumed, so horizontal D-pad presses do not
                    // move focus off this button; key-ups and all other keys return false and pass
                    // on.
                    if(it.key == Key.DirectionRight && it.type == KeyEventType.KeyDown){
                        return@onPreviewKeyEvent true
                    }
                    if(it.key == Key.DirectionLeft && it.type == KeyEventType.KeyDown){
                        return@onPreviewKeyEvent true
                    }
                    return@onPreviewKeyEvent false
                },
            focusScale = 1.3f,
            backgroundColor = if (appModelViewModel.language == "en") MaterialTheme.colorScheme.background else Color.Transparent,
            color = MaterialTheme.colorScheme.background,
            elevation = 20.dp,
        ) {
            Text(
                text = "Disable Apps",
                maxLines = 1,
                textAlign = TextAlign.Center,
                modifier = Modifier.align(Alignment.Center),
                style = TextStyle.Default.copy(
                    fontSize = 26.sp,
                    color = Color.White
                )
            )

        }
        Spacer(Modifier.weight(1f))
    }

    // The column count of 5 must match the index % 5 test in ProxyItem that marks first-column
    // tiles.
    TvLazyVerticalGrid(
        contentPadding = PaddingValues(horizontal = 100.dp, vertical = 35.dp),
        horizontalArrangement = Arrangement.spacedBy(80.dp),
        verticalArrangement = Arrangement.spacedBy(80.dp),
        columns = TvGridCells.Fixed(5),
        modifier = Modifier
            .focusRequester(requester)
            .padding(top = 80.dp),
    ) {

        Timber.tag("testProxyAppModel").d("------>3")

        // Each tile gets its position in installAppList so a click can write the new flag back to
        // the same cached entry.
        itemsIndexed(
            items = appCache.installAppList,
        ) { index,item  ->
            ProxyItem(item,index, appModelViewModel,context,appCache)
        }

    }
}

@Composable
fun ProxyItem(
    appModel: AppModel,
    index:Int,
    appModelViewModel: AppModelViewModel,
    context: Context,
    appCache :AppCache,
    settingViewModel: SettingViewModel = koinViewModel(),
) {
    // Because the key is a constant, the flag is seeded from appModel.isProxy only when the tile
    // first enters composition, and later clicks flip it from there.
    var selected by remember(3) { mutableStateOf(appModel.isProxy) }

    FocusableItem(
        onClick = {
            selected = !selected
            appCache.installAppList.getOrNull(index)?.let {
                it.isProxy = selected
            }
            appModelViewModel.dealProxyItemClick(appModel, selected)
            if (settingViewModel.model.value == "smart_app") {
                Toast.makeText(context, R.string.toogle_app_model, Toast.LENGTH_SHORT).show()
            }
        },
        modifier = Modifier
            .size(312.dp)
            .onPreviewKeyEvent {

                // Items in the first column swallow left presses
                if ((it.key == Key.DirectionLeft) && (it.type == KeyEventType.KeyDown) && (index % 5 == 0)) {
                    // With five columns, indices 0, 5, 10 and so on start a row. For example,
                    // index 10 gives 10 % 5 == 0, so Left is consumed there, while index 11 gives
                    // 1 and lets the press move focus to its left neighbour.
                    return@onPreviewKeyEvent true
                }

                return@onPreviewKeyEvent false
            },
        border = if (selected) Border(
            BorderStroke(
                2.dp,
                MaterialTheme.colorScheme.primary
            )
        ) else Border.None,
    ) {

        // The corner check icon fades in and out with selected and is pinned to the tile's top-end
        // corner at 84dp.
        AnimatedVisibility(
            visible = selected,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(84.dp)
        ) {
            Image(
                painter = painterResource(R.drawable.fobo_coner_checkedicon),
                contentDescription = null,
                Modifier.fillMaxSize()
            )
        }

        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Coil loads appModel.icon asynchronously and fits it into a 150dp square above the
            // app name.
            AsyncImage(
                model = appModel.icon,
                contentDescription = null,
                modifier = Modifier.size(150.dp),
                contentScale = ContentScale.Fit
            )

            Spacer(Modifier.height(30.dp))

            Text(
                text = appModel.name,
                color = if (appModel.isProxy) Color.White else Color(0xFFFFFFFF),
                fontSize = 28.sp,
                textAlign = TextAlign.Center,
            )

        }
    }
}
