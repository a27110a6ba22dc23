package com.belmemex.fenlabex.tv

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.InputDevice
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
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The host's part under Robolectric: launch the launcher activity, press keys, type, read the screen's texts. */
object Host {
    val keys = mapOf(
        "UP" to KeyEvent.KEYCODE_DPAD_UP, "DOWN" to KeyEvent.KEYCODE_DPAD_DOWN,
        "LEFT" to KeyEvent.KEYCODE_DPAD_LEFT, "RIGHT" to KeyEvent.KEYCODE_DPAD_RIGHT,
        "OK" to KeyEvent.KEYCODE_DPAD_CENTER, "BACK" to KeyEvent.KEYCODE_BACK
    )

    fun launch(): ActivityController<Activity> {
        // Frames come at the looper's clock, so endless animations don't keep one idle() running.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, launcher.setClassName(app, info.name)).setup()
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            roots().forEach(::layout)
            elapsed += 100
            Thread.sleep(10)
        }
    }

    /** What a device's draw pass does: Compose lays out what changed since (a typed text field, say). */
    private fun layout(view: View) {
        if (view is RootForTest) view.measureAndLayoutForTest()
        if (view is ViewGroup) for (i in 0 until view.childCount) layout(view.getChildAt(i))
    }

    private fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(instance) as List<View>).filter { it.isAttachedToWindow }
    }

    /** The remote's D-pad that the system names with each key (a text field moves focus on D-pad keys only). */
    private val remote = InputDevice.Builder().setId(1).setName("remote").setSources(InputDevice.SOURCE_DPAD).build()

    fun press(code: Int) {
        val root = roots().last()
        fun key(action: Int) = KeyEvent(action, code).apply { source = InputDevice.SOURCE_DPAD; shadowOf(this).setDevice(remote) }
        root.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN))
        shadowOf(Looper.getMainLooper()).idle()
        root.dispatchKeyEvent(key(KeyEvent.ACTION_UP))
        settle()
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
