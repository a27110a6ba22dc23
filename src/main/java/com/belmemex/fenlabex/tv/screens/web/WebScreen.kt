/*
 * Shows a page in a full-screen white column that holds an embedded WebView, with a progress bar
 * above it that appears only while a load is under way. The view client sends links with non-web
 * schemes to other apps, and the chrome client writes load progress into Compose state, which
 * recomposes the bar. The WebView instance comes from WebViewManager.obtain in the factory and is
 * passed to WebViewManager.recycle when the view is disposed. When the screen leaves composition,
 * focus goes back to the caller's requester, and the privacy dialog is raised if no agreement is
 * recorded.
 */
package com.belmemex.fenlabex.tv.screens.web

import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import com.belmemex.fenlabex.tv.screens.splash.SplashViewModel
import com.belmemex.fenlabex.tv.utils.WebViewHelper
import com.belmemex.fenlabex.tv.utils.WebViewManager
import com.google.accompanist.web.AccompanistWebChromeClient
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewNavigator
import com.google.accompanist.web.rememberWebViewState
import org.koin.androidx.compose.koinViewModel

@Composable
fun WebScreen(
    url: String,
    aboutFocusRequester: FocusRequester? = null,
    splashViewModel : SplashViewModel = koinViewModel(),
) {
    val state = rememberWebViewState(url = url)
    val navigator = rememberWebViewNavigator()
    // Holds the view the factory returns, so the reference outlives recompositions.
    var webview by remember { mutableStateOf<WebView?>(null) }
    // Fraction loaded, from 0 to 1, written only by the chrome client; it starts at 0, so the bar
    // stays hidden until the first progress callback.
    var progress by remember { mutableStateOf(0f) }

    // Keyed on Unit, so onDispose runs once, when the screen leaves composition, and not on each
    // recomposition.
    DisposableEffect(Unit) {
        onDispose {
            aboutFocusRequester?.requestFocus()
            // The dialog is requested every time this page closes while the privacy agreement is
            // not stored, whoever opened it.
            if (!splashViewModel.appPreferences.isAgreePrivacy()){
                splashViewModel.openDialog.value = true
            }
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // Shown only strictly between 0 and 1; for example, 45 percent gives 0.45 and shows the
        // bar, while 100 gives 1 and hides it.
        AnimatedVisibility(progress > 0f && progress < 1f) {
            LinearProgressIndicator(
                progress = progress,
                modifier = Modifier.fillMaxWidth()
            )
        }
        val client = object : AccompanistWebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?,
            ): Boolean {
                // Non-web schemes are handed to an external app
                if (view != null && request != null && request.url != null) {
                    // Any scheme other than http or https, such as mailto or tel, becomes an
                    // ACTION_VIEW intent instead of a page load.
                    if (request.url?.scheme != "http" && request.url?.scheme != "https") {
                        // If no app can take the intent, the exception is printed, and the link is
                        // still reported as handled, so the current page stays.
                        try {
                            view.context.startActivity(Intent(Intent.ACTION_VIEW, request.url))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return true
                    }
                }
                // False lets the WebView load http and https links itself; the same happens when
                // the view, the request or its URL is null.
                return false
            }
        }
        val chromeClient = object : AccompanistWebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Divides the 0 to 100 callback value into a fraction, and coerceIn keeps any
                // out-of-range value within the bar's range.
                progress = (newProgress / 100f).coerceIn(0f, 1f)
            }
        }
        // With captureBackPresses false, back presses are not turned into page-history navigation
        // here.
        WebView(
            state = state,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            captureBackPresses = false,
            navigator = navigator,
            onCreated = {
                it.requestFocus()
                WebViewHelper.setDownloadListener(it)
                it.settings.javaScriptEnabled = true
                it.settings.useWideViewPort = true
                it.settings.setNeedInitialFocus(true)
                it.settings.allowContentAccess = true
                it.settings.setSupportZoom(true)
                it.settings.databaseEnabled = true
                it.settings.domStorageEnabled = true
                it.settings.setGeolocationEnabled(true)
                it.settings.saveFormData = true
                it.settings.loadWithOverviewMode = true
                it.settings.allowFileAccess = true
                it.settings.supportMultipleWindows()
                it.settings.javaScriptCanOpenWindowsAutomatically = true
                it.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                it.isVerticalScrollBarEnabled = false
            },
            onDispose = {
                WebViewManager.recycle(it)
            },
            client = client,
            chromeClient = chromeClient,
            factory = { context ->
                webview = WebViewManager.obtain(context)
                webview!!
            }
        )
    }
}
