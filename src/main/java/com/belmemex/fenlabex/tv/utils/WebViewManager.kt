package com.belmemex.fenlabex.tv.utils

import android.content.Context
import android.content.MutableContextWrapper
import android.view.ViewGroup
import android.webkit.WebView

/**
 * Keeps one WebView made ahead of time, so the web screen opens without the WebView start-up delay.
 * A WebView is made on a MutableContextWrapper and moved to the screen's context when obtained.
 */
object WebViewManager {
    private var cached: WebView? = null

    fun prepare(context: Context) {
        if (cached == null) cached = WebView(MutableContextWrapper(context.applicationContext))
    }

    fun obtain(context: Context): WebView {
        val webView = cached ?: WebView(MutableContextWrapper(context.applicationContext))
        cached = null
        (webView.context as MutableContextWrapper).baseContext = context
        return webView
    }

    fun recycle(webView: WebView) {
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.stopLoading()
        webView.loadUrl("about:blank")
        webView.clearHistory()
        (webView.context as? MutableContextWrapper)?.let { it.baseContext = it.applicationContext }
        if (cached == null) cached = webView else webView.destroy()
    }

    fun destroy() {
        cached?.destroy()
        cached = null
    }
}

object WebViewHelper {
    /** Downloads started in a page are handed to the system (browser or download manager). */
    fun setDownloadListener(webView: WebView) {
        webView.setDownloadListener { url, _, _, _, _ ->
            runCatching {
                webView.context.startActivity(
                    android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))
                        .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }
}
