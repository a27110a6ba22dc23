/*
 * Renders the TV shop page, with a title and a three-column grid of purchasable plans once loading
 * succeeds, or a no-data message if it fails. ShopScreen reads the loading state and item list
 * from ShopViewModel's LiveData. On first composition it gives that model the MainViewModel and
 * the drawer state. While the screen stays composed, an Ethernet or Wi-Fi reconnect event reloads
 * the goods. Clicking a card sends logged-out users to the login route; otherwise it records the
 * goods id and starts the purchase flow. A set paySuccess flag switches the main page index to 0,
 * raises the success dialog and then clears itself.
 */
package com.belmemex.fenlabex.tv.screens.shop

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.grid.TvGridCells
import androidx.tv.foundation.lazy.grid.TvLazyVerticalGrid
import androidx.tv.foundation.lazy.grid.itemsIndexed
import androidx.tv.material3.DrawerState
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.belmemex.fenlabex.tv.MainActivity
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.app.BuildEnv
import com.belmemex.fenlabex.tv.screens.main.MainViewModel
import com.belmemex.fenlabex.tv.screens.speed.ShowPayFailDialog
import com.belmemex.fenlabex.tv.theme.secondary
import com.belmemex.fenlabex.tv.utils.FocusableItem
import com.belmemex.fenlabex.tv.utils.getActivity
import com.belmemex.fenlabex.tv.widget.LoadingType
import com.belmemex.fenlabex.tv.widget.LoadingViewLayout
import com.fenlabex.common.event.RxBus
import com.fenlabex.common.event.UpdateNetWorkEvent
import com.fenlabex.common.repo.isLogin
import dev.pelnerix.jetmagic.navigation.navman
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Hosts the shop page and wires payment and network events to the view model; cards can take focus
 * only while currentPageIndexState equals 1.
 */
@Composable
fun ShopScreen(
    currentPageIndexState: MutableState<Int>,
    focusRequester: FocusRequester,
    model: ShopViewModel = koinViewModel(),
    mainViewModel: MainViewModel,
    drawerState: DrawerState
) {
    // Coroutines started here are cancelled when ShopScreen leaves composition, so a refresh
    // started by a network event stops with the screen.
    val lifecycleCoroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // Starts as LOADING until the LiveData emits, so the first frame never shows the grid or the
    // no-data text.
    val loadingType: State<LoadingType> = model.loadingStateLiveData.observeAsState(LoadingType.LOADING)
    val shopItemsState = model.shopItemsLiveData.observeAsState(emptyList())


    // Attached only to the card whose index matches itemFocusIndex, so the pay-fail dialog, login
    // navigation and purchase flow can return focus to the last clicked card.
    val itemFocusRequester = remember { FocusRequester() }
    // Keyed on the flag's value, so the effect reruns on every change; clearing it back to false
    // at the end lets the next true trigger the page switch and dialog again.
    LaunchedEffect(model.paySuccess.value) {
        if (model.paySuccess.value) {
            mainViewModel.currentPageIndex.value = 0
            mainViewModel.isShowPaySuccessDialog.value = true
            model.paySuccess.value = false
        }
    }

    // Unit key means this runs once each time ShopScreen enters composition, not on recomposition.
    LaunchedEffect(Unit) {
        model.mainViewModel = mainViewModel
        val activity = context.getActivity()
        // If the context does not resolve to an activity, no callbacks are set up and no network
        // subscription exists.
        if(activity != null){
            model.initRequestDataLauncherCb(activity, mainViewModel, drawerState)
            val disposable = RxBus.rxBus.ofType(UpdateNetWorkEvent::class.java).subscribe {
                // Only Ethernet and Wi-Fi states trigger a goods refresh; NET_NOCONNECT and any
                // other string are ignored.
                when(it.networkState){
                    "NET_ETHERNET", "NET_WIFI" -> {
                        dealRefreshGoods(lifecycleCoroutineScope, model, activity)
                    }
                    "NET_NOCONNECT" -> {

                    }
                }
            }
            // Suspends until the effect is cancelled, which keeps the subscription alive exactly
            // as long as the screen; the finally block disposes it so events stop reaching a
            // removed screen.
            try {
                awaitCancellation()
            } finally {
                disposable.dispose()
            }
        }
    }

    ShowPayFailDialog(mainViewModel, itemFocusRequester)

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {

        LoadingViewLayout(loadingType) {
            // Only SUCCESS and FAILED draw content here; LOADING and any other state render
            // nothing inside the layout.
            when (loadingType.value) {
                LoadingType.SUCCESS -> {
                    Column(
                        modifier = Modifier.onPreviewKeyEvent {
                            when {
                                // Consumes Down key presses so focus cannot leave the shop content
                                // downwards; all other keys fall through to default handling.
                                it.key == Key.DirectionDown && it.type == KeyEventType.KeyDown -> {
                                    true
                                }
                                else -> {
                                    //操作系统处理
                                    false
                                }
                            }
                        },
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        ShopTitle()
                        ShopSelect(
                            model,
                            shopItemsState,
                            currentPageIndexState,
                            focusRequester,
                            itemFocusRequester
                        )
                    }
                }

                LoadingType.FAILED -> {
                    NoDataLayout()
                }

                else -> {}
            }
        }
    }
}

//刷新商品数据
private fun dealRefreshGoods(
    lifecycleCoroutineScope: CoroutineScope,
    shopViewModel: ShopViewModel,
    activity: MainActivity
) {
    // Runs on the composition scope passed in, so a refresh still waiting in its delay is dropped
    // if the screen leaves.
    lifecycleCoroutineScope.launch {
        // Google Play builds re-initialise payment and wait 2000 ms before querying goods; other
        // builds query immediately.
        if(BuildEnv.isGooglePlay()){
            shopViewModel.initPay(activity)
            delay(2000)
        }
        shopViewModel.subscribeGetGoodsInfo(activity)
    }
}


/**
 * Shown when loading fails; like the success layout it swallows Down presses.
 */
@Composable
fun NoDataLayout() {
    Column(
        modifier = Modifier.onPreviewKeyEvent {
            when {
                it.key == Key.DirectionDown && it.type == KeyEventType.KeyDown -> {
                    true
                }
                else -> {
                    //操作系统处理
                    false
                }
            }
        },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.no_data),
            color = secondary,
            fontSize = 40.sp,
            maxLines = 1,
        )
    }
}


@Composable
fun ShopTitle() {
    // Marked non-focusable so D-pad navigation skips the heading and lands on the cards.
    Column(
        modifier = Modifier
            .padding(top = 168.dp)
            .focusable(false),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.vip_feature_title),
            color = Color(0xFFFFDF40),
            fontSize = 42.sp,
        )
        Spacer(
            modifier = Modifier
                .height(4.dp)
                .width(240.dp)
                .background(
                    brush = Brush.horizontalGradient(
                        colors = listOf(Color(0xFFFF8359), Color(0xFFFFDF40))
                    )
                )
        )
    }
}


/**
 * Lays out one card per ShopItem; clicking a card records its index for focus restore, then either
 * routes to login or starts the purchase.
 */
@Composable
fun ShopSelect(
    shopViewModel: ShopViewModel,
    shopItemsState: State<List<ShopItem>>,
    currentPageIndexState: MutableState<Int>,
    focusRequester: FocusRequester,
    itemFocusRequester: FocusRequester
) {
    val context = LocalContext.current
    // Three fixed columns, so items 0 to 2 form the first row and index 3 starts the second.
    TvLazyVerticalGrid(
        columns = TvGridCells.Fixed(3),
        contentPadding = PaddingValues(horizontal = 120.dp, vertical = 60.dp),
        horizontalArrangement = Arrangement.spacedBy(50.dp)
    ) {
        itemsIndexed(shopItemsState.value) { index, item ->
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Row(
                    modifier = Modifier
                        .wrapContentWidth()
                        .height(48.dp)
                        .focusable(false),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    AsyncImage(
                        modifier = Modifier.size(48.dp),
                        model = item.vipIconID,
                        contentDescription = null,
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(
                        text = stringResource(id = item.vipDesStringID),
                        color = Color.White,
                        fontSize = 28.sp,
                        maxLines = 1
                    )
                }
                Spacer(modifier = Modifier.height(60.dp))
                // At most one card holds itemFocusRequester; if itemFocusIndex matches no index,
                // no card is attached to it.
                val modifier = if (shopViewModel.itemFocusIndex.value == index) {
                    Modifier.focusRequester(itemFocusRequester)
                } else {
                    Modifier
                }
                // The index is stored before navigating or paying, so the requester moves to this
                // card on recomposition and focus can come back to it.
                FocusableItem(
                    onClick = {
                        shopViewModel.itemFocusIndex.value = index
                        //判断是否登陆
                        if (!isLogin()) {
                            // Passes itemFocusRequester as the default focus so returning from
                            // login can restore focus to the clicked card.
                            navman.goto(
                                link = "loginScreen",
                                defaultFocus = itemFocusRequester,
                                withFocus = true
                            )
                        } else {
                            // The goods id is set before the purchase call; both happen only for
                            // logged-in users with a resolvable activity.
                            shopViewModel.setGoodsIdValue(item.id)
                            val activity = context.getActivity()
                            if(activity != null){
                                shopViewModel.dealGoogleInnerPurchase(activity, index, itemFocusRequester)
                            }
                        }
                    },
                    modifier = modifier
                        .focusProperties {
                            // Reads the shared page index inside focusProperties, so cards become
                            // unfocusable whenever another page (any value other than 1) is
                            // current.
                            canFocus = currentPageIndexState.value == 1
                        }
                        .size(400.dp, 520.dp)
                        .onPreviewKeyEvent {

                            when {
                                // Only item 0 hands focus back to the outer requester on Left;
                                // cards at index 3, 6 and so on, also in the first column, fall
                                // through to default handling.
                                it.key == Key.DirectionLeft && it.type == KeyEventType.KeyDown && index == 0 -> {
                                    focusRequester.requestFocus()
                                    true
                                }
                                else -> {
                                    //操作系统处理
                                    false
                                }
                            }
                        },
                    color = item.color
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Equal-weight spacers on both sides centre the content column
                        // horizontally inside the 400 by 520 dp card.
                        Spacer(modifier = Modifier.weight(1f))

                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Spacer(
                                modifier = Modifier
                                    .height(10.dp)
                                    .fillMaxWidth()
                                    .background(item.color)
                            )
                            Spacer(modifier = Modifier.height(45.dp))
                            Text(
                                text = item.Title,
                                color = Color.White,
                                fontSize = 32.sp
                            )
                            Spacer(modifier = Modifier.height(50.dp))
                            Spacer(
                                modifier = Modifier
                                    .width(360.dp)
                                    .height(1.dp)
                                    .background(Color(0xFFF8F9FA))
                            )
                            Spacer(modifier = Modifier.height(60.dp))
                            // Non-Google Play builds prefix the price with a yuan sign; Google
                            // Play builds show the price value unchanged.
                            if(!BuildEnv.isGooglePlay()){
                                Text(
                                    text = "￥ ${item.price}",
                                    color = item.color,
                                    fontSize = 64.sp
                                )
                            }else{
                                Text(
                                    text = "${item.price}",
                                    color = item.color,
                                    fontSize = 64.sp
                                )
                            }

                            Spacer(modifier = Modifier.height(60.dp))
                            // Struck-through old price and discount appear only on non-Google Play
                            // builds, e.g. oldPrice 30 renders as "— ￥ 30 —" with a line through
                            // it.
                            if(!BuildEnv.isGooglePlay()){
                                Text(
                                    text = "— ￥ ${item.oldPrice} —",
                                    color = Color.White,
                                    fontSize = 28.sp,
                                    textDecoration = TextDecoration.LineThrough
                                )
                                Spacer(modifier = Modifier.height(20.dp))
                                Text(
                                    text = "— ${stringResource(R.string.discount)}:${item.discount} —",
                                    color = item.color,
                                    fontSize = 28.sp
                                )
                            }

                            Spacer(modifier = Modifier.height(90.dp))
                        }
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}
