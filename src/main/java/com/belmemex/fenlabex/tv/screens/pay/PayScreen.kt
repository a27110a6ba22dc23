/*
 * Builds the TV payment screen: a left column of payment method entries and a right vertical pager
 * with one page each for Alipay, WeiXin and PayPal QR codes, plus a payProblemScreen page. When a
 * list entry gains focus, the pager scrolls to the page with the same index. The pager's current
 * page is copied into a state that each page reads to decide whether its white QR box may take
 * focus. On entry the three order QRs are requested from PayViewModel, and each QR page then
 * counts down once per second while polling its order state. A countdown of -1 means loading, 0
 * means expired and a value above 0 means live; when paySuccess turns true, the screen navigates
 * back and raises the success dialog flag on MainViewModel.
 */
package com.belmemex.fenlabex.tv.screens.pay

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.screens.login.Header
import com.belmemex.fenlabex.tv.screens.login.Timer
import com.belmemex.fenlabex.tv.screens.login.Title
import com.belmemex.fenlabex.tv.screens.main.MainViewModel
import com.belmemex.fenlabex.tv.screens.shop.ShopViewModel
import com.belmemex.fenlabex.tv.utils.FocusableItem
import com.belmemex.fenlabex.tv.utils.UnstretchedFocusableItem
import com.belmemex.fenlabex.tv.utils.disableVerticalPointerInputScroll
import dev.pelnerix.jetmagic.navigation.navman
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Composes the whole screen. The caller's focusRequester is only released on disposal. The list
 * items share focusRequester1 for initial focus, and focusRequesterRight leads to the Alipay
 * auto-renewal toggle.
 */
@Composable
fun PayScreen(
    focusRequester: FocusRequester,
    payViewModel: PayViewModel,
    model : MainViewModel = koinViewModel(),
    shopViewModel: ShopViewModel = koinViewModel()
) {
    // 用于导航的 FocusRequester
    val focusRequester1 = remember { FocusRequester() }
    val focusRequester2 = remember { FocusRequester() }
    val focusRequester3 = remember { FocusRequester() }
    val focusRequesterRight = remember { FocusRequester() }
    val focusRequester4 = remember { FocusRequester() }
    // Four pages, in the order of the when at the pager: 0 Alipay, 1 WeiXin, 2 PayPal, 3
    // payProblemScreen. Each list entry passes its PayScreens index as the page to scroll to.
    val pagerState = rememberPagerState(pageCount = { 4 })

    // Copy of pagerState.currentPage that is handed to every page, so each page gates canFocus on
    // it without holding the pager itself.
    val currentPageIndex_ = remember { mutableStateOf(0) }

    DisposableEffect(Unit) {
        onDispose {
            // Releases the focus held through the caller's requester when this screen leaves
            // composition, for example after navman.goBack on success.
            focusRequester.freeFocus()
        }
    }

    // Keyed on Unit, so the three order QR requests run once per entry into composition, in this
    // order, and not on recomposition.
    LaunchedEffect(Unit) {
        payViewModel.getAlipayOrderQR(shopViewModel)
        payViewModel.getPaypalOrderQR(shopViewModel)
        payViewModel.getWeiXinOrderQR(shopViewModel)
    }

    // Keyed on the flag's value, the effect restarts on every change but acts only when it is
    // true. It then resets the main page index to 0, goes back, and only then sets the dialog
    // flag.
    LaunchedEffect(payViewModel.paySuccess.value) {
        if (payViewModel.paySuccess.value){
            model.currentPageIndex.value = 0
            navman.goBack()
            model.isShowPaySuccessDialog.value=true
        }
    }

    LaunchedEffect(pagerState) {
        // snapshotFlow emits the starting page and each later change, and the collect copies it.
        // The effect is keyed on the remembered pagerState, so it starts only once.
        snapshotFlow { pagerState.currentPage }.collect { page ->
            currentPageIndex_.value = page
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.background)
    ) {
        Row {
            Header()
            Timer()
        }

        Title(R.string.pay_title)
        
        Row{
            Column (modifier= Modifier
                .weight(1f)) {
                // Only the first shown item gets the shared requester, the rest get their own
                var firstRequesterUsed = false
                // For every PayScreens entry, one PayContent is emitted per qrPaymentList element
                // whose pay_channel equals the entry's payMethod. With a null list no
                // channel-based entry appears, and a channel listed twice yields two items with
                // the same index.
                PayScreens.entries.forEachIndexed { index, item ->
                    shopViewModel.qrPaymentList?.forEachIndexed { index_, _ ->
                        if (item.payMethod==shopViewModel.qrPaymentList?.get(index_)?.pay_channel) {
                            val itemRequester = if (!firstRequesterUsed) {
                                firstRequesterUsed = true
                                focusRequester1
                            } else {
                                FocusRequester()
                            }
                            PayContent(
                                payItem = item,
                                pagerState = pagerState,
                                index = index,
                                modifier = Modifier
                                    .onKeyEvent { keyEvent ->
                                        when {
                                            // Left is consumed on every item, so focus never
                                            // leaves the list to the left. Right is consumed on
                                            // entries other than index 0 when the current goods
                                            // item is alipay_renewable. Otherwise Right is not
                                            // consumed and focusProperties decides the target.
                                            keyEvent.key == Key.DirectionLeft -> true
                                            keyEvent.key == Key.DirectionRight && index!=0-> shopViewModel.subGoodsList
                                                ?.get(shopViewModel.currentGoodItemIndex)?.alipay_renewable == true
                                            else -> false
                                        }
                                    }
                                    .focusRequester(itemRequester)
                                    .focusProperties {
                                        // Right leads to the auto-renewal toggle when the current
                                        // goods item is renewable, and otherwise back to
                                        // focusRequester1. Example: on entry 0 with a renewable
                                        // item the key is not consumed, so Right moves to
                                        // focusRequesterRight.
                                        right = if (shopViewModel.subGoodsList
                                                ?.get(shopViewModel.currentGoodItemIndex)?.alipay_renewable == true
                                        ) focusRequesterRight else focusRequester1
                                    },
                                payViewModel = payViewModel,
                                requester = focusRequester1,
                            )
                        }
                    }
                    // Entries with a null payMethod are shown whatever qrPaymentList holds, with
                    // the same key handling, focus target and shared-requester rule as the channel
                    // entries.
                    if (item.payMethod==null){
                        val itemRequester = if (!firstRequesterUsed) {
                            firstRequesterUsed = true
                            focusRequester1
                        } else {
                            FocusRequester()
                        }
                        PayContent(
                            payItem = item,
                            pagerState = pagerState,
                            index = index,
                            modifier = Modifier
                                .focusRequester(itemRequester)
                                .onKeyEvent { keyEvent ->
                                    when {
                                        keyEvent.key == Key.DirectionLeft -> true
                                        keyEvent.key == Key.DirectionRight && index!=0 -> shopViewModel.subGoodsList
                                            ?.get(shopViewModel.currentGoodItemIndex)?.alipay_renewable == true
                                        else -> false
                                    }
                                }
                                .focusProperties {
                                    right = if (shopViewModel.subGoodsList
                                            ?.get(shopViewModel.currentGoodItemIndex)?.alipay_renewable == true
                                    ) focusRequesterRight else focusRequester1
                                },
                            payViewModel = payViewModel,
                            requester = focusRequester1,
                        )
                    }
                }
            }

            // User scrolling and vertical pointer scrolling are both off, so the page changes only
            // through animateScrollToPage when a list entry gains focus. With
            // beyondViewportPageCount 4 and only four pages, every page stays composed, so each
            // page's countdown effect keeps running while off-screen.
            VerticalPager(
                modifier = Modifier
                    .disableVerticalPointerInputScroll()
                    .weight(1f),
                state = pagerState,
                contentPadding = PaddingValues(horizontal = 100.dp, vertical = 0.dp),
                beyondViewportPageCount = 4,
                userScrollEnabled = false
            ) { page ->
                when (page) {
                    // Only the Alipay page gets focusRequesterRight, for its toggle, and
                    // focusRequester1, as the place the toggle's Up and Left lead back to.
                    0 -> alipayQRScreen(currentPageIndex_,focusRequesterRight,focusRequester1,payViewModel)
                    1 -> weiXinQRScreen(currentPageIndex_,payViewModel)
                    2 -> paypalQRScreen(currentPageIndex_,payViewModel)
                    3 -> payProblemScreen(currentPageIndex_)
                }
            }
        }
    }
}

/**
 * Draws one list entry: an icon and title that grow and brighten while focused. Focus scrolls the
 * pager to this entry's index, and a click renews that method's QR once its countdown has run out
 * or is loading.
 */
@Composable
fun PayContent(
    payItem: PayScreens,
    pagerState: PagerState,
    index: Int,
    modifier: Modifier,
    payViewModel: PayViewModel,
    requester: FocusRequester,
    shopViewModel: ShopViewModel = koinViewModel(),
) {
    val selected = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    LaunchedEffect(Unit) {
        // Every entry asks focusRequester1 for focus on first composition. The requester is
        // attached only to the first shown entry, so that entry ends up focused when the list
        // appears.
        requester.requestFocus()
    }

    FocusableItem(
        modifier = modifier
            .padding(start = 100.dp, top = 80.dp)
            .onFocusChanged {
                // Drives the icon and title styling. Gaining focus launches a pager scroll to this
                // entry's index in the composition's coroutine scope, while losing focus only
                // clears the highlight.
                selected.value = it.isFocused
                if (it.isFocused) {
                    scope.launch {
                        pagerState.animateScrollToPage(index)
                    }
                }
            },
        onClick = {
            when (index) {
                // A click acts only when the countdown is 0 or -1: it sets -1 so the page shows
                // its loading view, then requests a new order QR, and a live countdown ignores the
                // click. Example: alipayTimerCountDown 0 becomes -1, then getAlipayOrderQR runs.
                // Index 3 has no branch, so clicking it does nothing.
                0 -> {
                    if (payViewModel.alipayTimerCountDown.value <= 0) {
                        payViewModel.alipayTimerCountDown.value=-1
                        payViewModel.getAlipayOrderQR(shopViewModel)
                    }
                }

                1 -> {
                    if (payViewModel.weiXinTimerCountDown.value <= 0) {
                        payViewModel.weiXinTimerCountDown.value=-1
                        payViewModel.getWeiXinOrderQR(shopViewModel)
                    }
                }

                2 -> {
                    if (payViewModel.paypalTimerCountDown.value <= 0) {
                        payViewModel.paypalTimerCountDown.value=-1
                        payViewModel.getPaypalOrderQR(shopViewModel)
                    }
                }
            }
        }) {
        Row(
            modifier = modifier
                .padding(start = 50.dp)
                .padding(vertical = 20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is drawn only when the entry has one: 48dp with primary tint when focused,
            // 36dp with secondary tint otherwise.
            payItem.icon?.let {
                Icon(
                    painter = painterResource(id = payItem.icon),
                    contentDescription = null,
                    modifier = Modifier.size(if (selected.value) 48.dp else 36.dp),
                    tint = if (selected.value) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.secondary
                )
            }
            Text(
                text = stringResource(id = payItem.tabTitle),
                modifier = Modifier.padding(start = 30.dp),
                color = if (selected.value) Color.White else Color(0xFF666666),
                fontSize = 35.sp
            )
        }
    }
}

/**
 * Shows the current goods name and the Alipay QR with its remaining seconds. For renewable goods
 * it adds an auto-renewal checkbox that Right reaches from the list.
 */
@Composable
fun alipayQRScreen(
    currentPageIndex: MutableState<Int>,
    focusRequester: FocusRequester,
    preFocus: FocusRequester,
    payViewModel: PayViewModel,
    shopViewModel: ShopViewModel = koinViewModel()

) {
    // The effect is keyed on the countdown value, so each decrement relaunches it. One tick waits
    // a second, polls the Alipay order state, then decrements. Values of 0 or below end the ticks,
    // as does paySuccess. Example: 3 polls and becomes 2, then 1, then 0, where the expired
    // content shows and ticking stops.
    LaunchedEffect(payViewModel.alipayTimerCountDown.value) {
        if (payViewModel.alipayTimerCountDown.value <= 0) return@LaunchedEffect
        if (payViewModel.paySuccess.value) return@LaunchedEffect
        delay(1000)
        payViewModel.checkAlipayOrderState()
        payViewModel.alipayTimerCountDown.value--
    }
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
    ) {
        // Name of the goods item at currentGoodItemIndex. When the list or the name is null,
        // toString turns it into the text "null".
        Text(
            text = shopViewModel.subGoodsList?.get(shopViewModel.currentGoodItemIndex)?.name.toString(),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 36.sp
        )

        // A 680dp square framed by pic_qrcodescan_2, holding a 463 by 600dp white box.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .width(680.dp)
                .height(680.dp)
                .paint(painterResource(id = R.drawable.pic_qrcodescan_2)),
        ) {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .width(463.dp)
                    .height(600.dp)
                    .focusProperties {
                        // The white box may take focus only while currentPageIndex is 0.
                        canFocus = currentPageIndex.value == 0
                    }
                    .background(color = Color.White)
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Countdown states: above 0 shows the QR and the remaining seconds, exactly 0
                    // shows the expired text at 440dp, and -1 shows the loading view over the
                    // whole white box without animation.
                    AnimatedVisibility(payViewModel.alipayTimerCountDown.value == 0, content = PayScreenTexts.alipayQrExpired)
                    if (payViewModel.alipayTimerCountDown.value == -1) {
                        Box(
                            contentAlignment = Alignment.Center,
                            modifier = Modifier.size(463.dp, 600.dp)
                        ) {
                            AndroidViewBinding(AlipayLoadingInflater)
                        }
                    }
                    AnimatedVisibility(visible = payViewModel.alipayTimerCountDown.value > 0) {
                        AsyncImage(
                            model = payViewModel.alipayQr.value,
                            contentDescription = null,
                            modifier = Modifier.size(440.dp)
                        )
                    }
                    // The label is the remaining seconds, then the R.string.search_result text.
                    // Example: 45 gives "45s " followed by that string.
                    AnimatedVisibility(payViewModel.alipayTimerCountDown.value > 0){
                        Text(
                            text = "${payViewModel.alipayTimerCountDown.value}s ${
                                stringResource(
                                    id = R.string.search_result
                                )
                            }",
                            modifier = Modifier.padding(vertical = 12.dp),
                            color = MaterialTheme.colorScheme.primary,
                            fontSize = 32.sp
                        )
                    }
                }
            }
        }
        // Shown only when alipay_renewable is exactly true; a null list, item or flag counts as
        // false.
        if (shopViewModel.subGoodsList?.get(shopViewModel.currentGoodItemIndex)?.alipay_renewable == true) {
            // Remembered inside the if, so this focus flag resets whenever the toggle leaves
            // composition.
            val autoRenewalSelected = remember { mutableStateOf(false) }
            // A click sets the countdown to -1, flips isAutoRenewal, then requests a new Alipay
            // order QR. The page stays in its loading view until the countdown is set above 0
            // again.
            UnstretchedFocusableItem(
                modifier = Modifier
                    .focusRequester(focusRequester)
                    .then(
                        Modifier.onFocusChanged {
                            autoRenewalSelected.value = it.isFocused
                        }
                            .padding(start = 5.dp, top=10.dp,end=5.dp)
                    )
                    .focusProperties {
                        // Up and Left return to the first list entry through preFocus. Down and
                        // Right point at the toggle itself, so those keys keep focus here.
                        up = preFocus
                        left = preFocus
                        down = focusRequester
                        right = focusRequester
                    },
                color = Color.Transparent,
                backgroundColor = Color.Transparent,
                onClick = {
                    payViewModel.alipayTimerCountDown.value=-1
                    payViewModel.isAutoRenewal.value = !payViewModel.isAutoRenewal.value
                    payViewModel.getAlipayOrderQR(shopViewModel)
                }
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                ) {
                    // Four checkbox images: white when focused and dark otherwise, each with _sel
                    // when isAutoRenewal is on and _nor when off. Example: focused with
                    // auto-renewal on gives icon_checkbox_white_sel.
                    Image(
                        painter = painterResource(
                            id = if (autoRenewalSelected.value) {
                                if (payViewModel.isAutoRenewal.value) R.drawable.icon_checkbox_white_sel
                                else R.drawable.icon_checkbox_white_nor
                            } else {
                                if (payViewModel.isAutoRenewal.value) R.drawable.icon_checkbox_dark_sel
                                else R.drawable.icon_checkbox_dark_nor
                            }
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(36.dp),
                        contentScale = ContentScale.Fit
                    )
                    Text(
                        text = stringResource(id = R.string.auto_renewal), modifier = Modifier.padding(start = 10.dp),
                        color = if (autoRenewalSelected.value) Color.White else Color.Gray,
                        fontSize = 36.sp
                    )
                }
            }
        }
    }
}

/**
 * Shows the current goods name and the WeiXin QR with its remaining seconds, following the same
 * countdown states as the Alipay page but without a toggle.
 */
@Composable
fun weiXinQRScreen(
    currentPageIndex: MutableState<Int>,
    payViewModel: PayViewModel,
    shopViewModel: ShopViewModel = koinViewModel()
) {
    // Same one-second tick as the Alipay page: relaunched on each value change, it polls
    // checkWeiXinOrderState and stops at 0 or below or after paySuccess.
    LaunchedEffect(payViewModel.weiXinTimerCountDown.value) {
        if (payViewModel.weiXinTimerCountDown.value <= 0) return@LaunchedEffect
        if (payViewModel.paySuccess.value) return@LaunchedEffect
        delay(1000)
        payViewModel.checkWeiXinOrderState()
        payViewModel.weiXinTimerCountDown.value--
    }
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = shopViewModel.subGoodsList?.get(shopViewModel.currentGoodItemIndex)?.name.toString(),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 36.sp
        )

        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .width(680.dp)
                .height(680.dp)
                .paint(painterResource(id = R.drawable.pic_qrcodescan_2)),
        ) {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .width(463.dp)
                    .height(600.dp)
                    .focusProperties {
                        // The white box may take focus only while currentPageIndex is 0.
                        canFocus = currentPageIndex.value == 0
                    }
                    .background(color = Color.White)
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    AnimatedVisibility(payViewModel.weiXinTimerCountDown.value == 0, content = PayScreenTexts.weiXinQrExpired)
                    // At -1 the loading view fills the whole 463 by 600dp white box.
                    if (payViewModel.weiXinTimerCountDown.value==-1){
                        Box(
                            contentAlignment = Alignment.Center,
                            modifier = Modifier.size(463.dp, 600.dp)
                        ) {
                            AndroidViewBinding(WeiXinLoadingInflater)
                        }
                    }
                    AnimatedVisibility(visible=payViewModel.weiXinTimerCountDown.value > 0) {
                        AsyncImage(
                            model = payViewModel.weiXinQr.value,
                            contentDescription = null,
                            modifier = Modifier.size(440.dp)
                        )
                    }
                    // The label is the remaining seconds followed by the R.string.search_result
                    // text.
                    AnimatedVisibility(payViewModel.weiXinTimerCountDown.value > 0) {
                        Text(
                            text = "${payViewModel.weiXinTimerCountDown.value}s ${
                                stringResource(
                                    id = R.string.search_result
                                )
                            }",
                            modifier = Modifier.padding(vertical = 12.dp),
                            color = MaterialTheme.colorScheme.primary,
                            fontSize = 32.sp
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows the current goods name and the PayPal QR with its remaining seconds, with the same -1, 0
 * and positive countdown states as the other QR pages.
 */
@Composable
fun paypalQRScreen(
    currentPageIndex: MutableState<Int>,
    payViewModel: PayViewModel,
    shopViewModel: ShopViewModel = koinViewModel()
) {
    // Same one-second tick: relaunched on each value change, it polls checkPaypalOrderState and
    // stops at 0 or below or after paySuccess.
    LaunchedEffect(payViewModel.paypalTimerCountDown.value) {
        if (payViewModel.paypalTimerCountDown.value <= 0) return@LaunchedEffect
        if (payViewModel.paySuccess.value) return@LaunchedEffect
        delay(1000)
        payViewModel.checkPaypalOrderState()
        payViewModel.paypalTimerCountDown.value--
    }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = shopViewModel.subGoodsList?.get(shopViewModel.currentGoodItemIndex)?.name.toString(),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 36.sp
        )

        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .width(680.dp)
                .height(680.dp)
                .paint(painterResource(id = R.drawable.pic_qrcodescan_2)),
        ) {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .width(463.dp)
                    .height(600.dp)
                    .focusProperties {
                        // The white box may take focus only while currentPageIndex is 1.
                        canFocus = currentPageIndex.value == 1
                    }
                    .background(color = Color.White)
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    AnimatedVisibility(payViewModel.paypalTimerCountDown.value == 0, content = PayScreenTexts.paypalQrExpired)
                    // PayPal's loading view is a 440dp square rather than the full white box.
                    if (payViewModel.paypalTimerCountDown.value == -1) {
                        Box(
                            contentAlignment = Alignment.Center,
                            modifier = Modifier.size(440.dp)
                        ) {
                            AndroidViewBinding(PaypalLoadingInflater)
                        }
                    }
                    AnimatedVisibility(visible =    payViewModel.paypalTimerCountDown.value > 0) {
                        AsyncImage(
                            model = payViewModel.paypalQr.value,
                            contentDescription = null,
                            modifier = Modifier.size(440.dp)
                        )
                    }
                    AnimatedVisibility(payViewModel.paypalTimerCountDown.value > 0) {
                        Text(
                            text = "${payViewModel.paypalTimerCountDown.value}s ${
                                stringResource(
                                    id = R.string.search_result
                                )
                            }",
                            modifier = Modifier.padding(vertical = 12.dp),
                            color = MaterialTheme.colorScheme.primary,
                            fontSize = 32.sp
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows the qqScanner image held by MainViewModel. Nothing here requests it, so the page only
 * reflects whatever sets that value.
 */
@Composable
fun payProblemScreen(currentPageIndex: MutableState<Int>,model: MainViewModel = koinViewModel()) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .width(680.dp)
                .height(680.dp)
                .paint(painterResource(id = R.drawable.pic_qrcodescan_2)),
        ) {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .width(463.dp)
                    .height(600.dp)
                    .focusProperties {
                        // The white box may take focus only while currentPageIndex is 3, the index
                        // this page has in the pager.
                        canFocus = currentPageIndex.value == 3
                    }
                    .background(color = Color.White)
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // With no qqScanner image, the loading view is shown; once one is set, the
                    // image and the scan_contact text replace it.
                    if (model.qqScanner.value==null){
                        Box(
                            contentAlignment = Alignment.Center,
                            modifier = Modifier.size(440.dp)
                        ) {
                            AndroidViewBinding(PayProblemLoadingInflater)
                        }
                    }
                    // The image and the qqScanContact content share the same non-null condition,
                    // so they appear together and replace the loading view.
                    AnimatedVisibility(model.qqScanner.value!=null){
                        AsyncImage(
                            model = model.qqScanner.value,
                            contentDescription = null,
                            modifier = Modifier.size(440.dp)
                        )
                    }
                    AnimatedVisibility(model.qqScanner.value!=null, content = PayScreenTexts.qqScanContact)

                }
            }
        }
    }
}
