/*
 * Renders a QR-code login card and runs its polling loop from composition. A LaunchedEffect keyed
 * on the view model's qrTimerCountDown polls checkScannerLoginState, waits one second and
 * decrements the counter. Each decrement changes the key, so the counter itself drives the loop.
 * Once tickets is non-empty, polling stops and a second effect passes the ticket to loginByTicket.
 * The counter value also decides what the white card shows: -1 shows a loading view, 0 a refresh
 * prompt, and positive values the QR bitmap with the seconds left.
 */
package com.belmemex.fenlabex.tv.screens.login

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.databinding.DialogLoadingBinding
import kotlinx.coroutines.delay

/**
 * 扫码登录页面
 */
@Composable
fun ScannerLoginScreen(
    currentPageIndex: MutableState<Int>,
    loginViewModel: LoginViewModel
) {
    // Changing the key cancels and relaunches this block, so starting at 60 it polls and counts
    // 60, 59, down to 0. At 0 the body does nothing and the loop halts.
    LaunchedEffect(key1 = loginViewModel.qrTimerCountDown.value) {
        // Once login has succeeded, the effect ends without decrementing, so the loop stops.
        if (loginViewModel.isLoginSuccessState.value) return@LaunchedEffect
        // A ticket has arrived, so polling stops here and the ticket effect below takes over.
        if (loginViewModel.tickets.value != "") return@LaunchedEffect

        // Zero and -1 fall through without polling, so neither the expired nor the loading state
        // sends a request.
        if (loginViewModel.qrTimerCountDown.value > 0) {
            // 请求状态
            loginViewModel.checkScannerLoginState()
            // 延时1s
            delay(1 * 1000)
            // 倒计时
            loginViewModel.qrTimerCountDown.value = loginViewModel.qrTimerCountDown.value - 1
        }
    }

    // 拿到ticket
    LaunchedEffect(key1 = loginViewModel.tickets.value) {
        // Skips the empty value, which this effect also sees on first composition.
        if (loginViewModel.tickets.value != "") {
            loginViewModel.loginByTicket(loginViewModel.tickets.value)
        }
    }

    // 内容区域
    Row {
        // 左边用于占位
        Spacer(modifier = Modifier.weight(1f))

        // 二维码
        Box(
            modifier = Modifier
                .width(680.dp)
                .height(680.dp)
                .paint(painter = painterResource(id = R.drawable.pic_qrcodescan_2)),
            contentAlignment = Alignment.Center
        ) {

            // 背景
            Box(
                modifier = Modifier
                    .width(463.dp)
                    .height(600.dp)
                    .focusProperties {
                        // The card can take focus only while currentPageIndex is 0.
                        canFocus = currentPageIndex.value == 0
                    }
                    .background(Color.White),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // 二维码失效
                    AnimatedVisibility(
                        visible = loginViewModel.qrTimerCountDown.value == 0,
                    ) {
                        // Shown only when the counter is exactly 0, after the countdown has run
                        // out.
                        Text(
                            text = stringResource(R.string.refresh),
                            color = Color.Black,
                            fontSize = 24.sp
                        )
                    }

                    // 加载中
                    if (loginViewModel.qrTimerCountDown.value == -1) {
                        // -1 is rendered with a plain if rather than AnimatedVisibility, so the
                        // loading view appears and disappears without animation.
                        Box(
                            modifier = Modifier.size(440.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            // Inflates the DialogLoadingBinding XML layout inside Compose.
                            AndroidViewBinding(DialogLoadingBinding::inflate)
                        }
                    }

                    // 二维码
                    AnimatedVisibility(
                        visible = loginViewModel.qrTimerCountDown.value > 0,
                    ) {
                        // The bitmapState value is handed to Coil as the image model.
                        AsyncImage(
                            model = loginViewModel.bitmapState.value,
                            contentDescription = null,
                            modifier = Modifier.size(440.dp)
                        )
                    }

                    // 倒计时
                    AnimatedVisibility(
                        visible = loginViewModel.qrTimerCountDown.value > 0,
                    ) {
                        // Uses the same visibility condition as the image, so the image and the
                        // seconds text appear and vanish together.
                        Text(
                            text = "${loginViewModel.qrTimerCountDown.value}s ${
                                stringResource(
                                    R.string.search_result
                                )
                            }",
                            modifier = Modifier.padding(vertical = 12.dp),
                            color = MaterialTheme.colorScheme.primary,
                            fontSize = 32.sp
                        )
                    }

                    // Shown whatever the counter value is.
                    Text(
                        text = stringResource(R.string.user_phone_to_login),
                        color = Color.Black,
                        fontSize = 17.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
