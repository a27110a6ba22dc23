package com.belmemex.fenlabex.tv

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.VpnService
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.time.Duration
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/** The host's part under Robolectric: launch the launcher activity, press keys, type, read the screen's texts. */
object Host {
    val keys = mapOf(
        "UP" to KeyEvent.KEYCODE_DPAD_UP, "DOWN" to KeyEvent.KEYCODE_DPAD_DOWN,
        "LEFT" to KeyEvent.KEYCODE_DPAD_LEFT, "RIGHT" to KeyEvent.KEYCODE_DPAD_RIGHT,
        "OK" to KeyEvent.KEYCODE_DPAD_CENTER, "BACK" to KeyEvent.KEYCODE_BACK
    )

    private var controller: ActivityController<Activity>? = null
    private val activity get() = controller?.get()

    fun launch(): ActivityController<Activity> {
        // The device trusts the API server's certificate (as a CA the user installed), so plain
        // HTTPS downloads from it work too.
        System.getProperty("fenlabex.api.cert")?.let { path ->
            val store = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null) }
            store.setCertificateEntry("api", CertificateFactory.getInstance("X.509").generateCertificate(File(path).inputStream()))
            val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }
            HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory)
        }
        // Frames come at the looper's clock, so endless animations don't keep one idle() running.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo
        // As Android does at start-up: the providers the manifest names (App Startup, FileProvider).
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, launcher.setClassName(app, info.name)).setup()
        this.controller = controller
        // The network comes up: the system's connectivity broadcast.
        settle(0.5)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        return controller
    }

    /** Lets [seconds] pass both on the looper's clock and in real time (for the app's network threads). */
    fun settle(seconds: Double = 1.5) {
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        var elapsed = 0L
        while (elapsed < seconds * 1000 || System.currentTimeMillis() < end) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            } catch (e: NullPointerException) {
                // Activity.recreate(): the controller asks for the new window's root before its first
                // frame (frames come on the looper's clock); let a frame run, then finish the recreation.
                if (e.stackTrace.none { it.methodName == "recreate" }) throw e
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
                controller!!.windowFocusChanged(true).topActivityResumed(true)
            }
            elapsed += 100
            Thread.sleep(10)
        }
    }

    private fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(instance) as List<View>).filter { it.isAttachedToWindow }
    }

    /** The system's VPN consent the app asked for (VpnService.prepare's intent, started for a result), if showing. */
    private fun vpnConsent() = activity?.let { shadowOf(it).peekNextStartedActivityForResult() }
        ?.takeIf { VpnService.prepare(activity)?.filterEquals(it.intent) == true }

    fun press(code: Int, seconds: Double = 1.5) {
        vpnConsent()?.takeIf { code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_BACK }?.let {
            // The system consent: OK allows (later prepare() calls give null), BACK cancels.
            shadowOf(activity!!).getNextStartedActivityForResult()
            if (code == KeyEvent.KEYCODE_DPAD_CENTER) ShadowVpnService.setPrepareResult(null)
            shadowOf(activity!!).receiveResult(it.intent, if (code == KeyEvent.KEYCODE_BACK) Activity.RESULT_CANCELED else Activity.RESULT_OK, null)
            return settle(seconds)
        }
        val root = roots().last()
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        shadowOf(Looper.getMainLooper()).idle()
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        settle(seconds)
    }

    fun type(text: String) {
        val focused = roots().last().findFocus()
        val connection = focused?.onCreateInputConnection(EditorInfo())
        if (connection != null) {
            connection.commitText(text, 1)
        } else {
            val map = android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD)
            map.getEvents(text.toCharArray())?.forEach { roots().last().dispatchKeyEvent(it) }
        }
        settle()
    }

    /** The texts on screen, top window last; "* " marks the focused element. */
    fun texts(): List<String> = mutableListOf<String>().also { out ->
        roots().forEach { collect(it, out) }
        if (vpnConsent() != null) out += "* [system] VPN connection request: OK allows, BACK cancels"
        if (ShadowToast.shownToastCount() > 0) out += "  [toast] " + ShadowToast.getTextOfLatestToast()
        ShadowToast.reset()
    }

    private fun collect(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is RootForTest) {
            print(view.semanticsOwner.unmergedRootSemanticsNode, out)
        } else if (view is TextView && view.text.isNotBlank()) {
            out += (if (view.isFocused) "* " else "  ") + view.text
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    private fun print(node: SemanticsNode, out: MutableList<String>, inFocus: Boolean = false) {
        val config = node.config
        val texts = config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        val focused = inFocus || config.getOrNull(SemanticsProperties.Focused) == true
        texts.filter { it.isNotBlank() }.forEach { out += (if (focused) "* " else "  ") + it }
        if (focused && !inFocus && texts.isEmpty() && node.children.isEmpty()) out += "* [focused]"
        node.children.forEach { print(it, out, focused) }
    }
}
