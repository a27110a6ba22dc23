package com.belmemex.fenlabex.tv

import android.app.Activity
import android.content.Intent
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File
import java.time.Duration

/**
 * The start command (host side only): launches the manifest's launcher activity under Robolectric,
 * feeds it the steps given in -Dkeys and prints the texts on screen after each step.
 * Steps: UP DOWN LEFT RIGHT OK BACK, text:<typed text>, wait:<seconds>.
 * -Dstate=<dir> keeps the app's data (preferences, database, files) between runs.
 * -Dfenlabex.api.url / -Dfenlabex.api.cert point the app at the API server (see README).
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
class Start {
    private val keys = mapOf(
        "UP" to KeyEvent.KEYCODE_DPAD_UP, "DOWN" to KeyEvent.KEYCODE_DPAD_DOWN,
        "LEFT" to KeyEvent.KEYCODE_DPAD_LEFT, "RIGHT" to KeyEvent.KEYCODE_DPAD_RIGHT,
        "OK" to KeyEvent.KEYCODE_DPAD_CENTER, "BACK" to KeyEvent.KEYCODE_BACK
    )

    @Test
    fun start() {
        val state = System.getProperty("state")?.takeIf { it.isNotBlank() }?.let(::File)
        val dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.belmemex.fenlabex.tv-dataDir").toFile()
        state?.takeIf { it.isDirectory }?.copyRecursively(dataDir, overwrite = true)
        val controller = launch()
        step("start", controller)
        for (token in (System.getProperty("keys") ?: "").split(' ').filter { it.isNotBlank() }) {
            when {
                token.startsWith("text:") -> type(token.removePrefix("text:"))
                token.startsWith("wait:") -> settle(token.removePrefix("wait:").toDouble())
                else -> press(keys[token.uppercase()] ?: error("unknown step $token"))
            }
            step(token, controller)
            if (controller.get().isFinishing || controller.get().isDestroyed) {
                println("=== the app has ended ===")
                break
            }
        }
        state?.let { dataDir.copyRecursively(it.apply { deleteRecursively() }, overwrite = true) }
    }

    private fun launch(): ActivityController<Activity> {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<Activity>
        return Robolectric.buildActivity(cls, launcher.setClassName(app, info.name)).setup()
    }

    private fun settle(seconds: Double = 1.5) {
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    private fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(instance) as List<View>).filter { it.isAttachedToWindow }
    }

    private fun press(code: Int) {
        val root = roots().last()
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        shadowOf(Looper.getMainLooper()).idle()
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        settle()
    }

    private fun type(text: String) {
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

    private fun step(token: String, controller: ActivityController<Activity>) {
        settle()
        println("=== after $token ===")
        if (controller.get().isDestroyed) return
        roots().forEach { collect(it) }
    }

    private fun collect(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is RootForTest) {
            print(view.semanticsOwner.unmergedRootSemanticsNode)
        } else if (view is TextView && view.text.isNotBlank()) {
            println((if (view.isFocused) "* " else "  ") + view.text)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
    }

    private fun print(node: SemanticsNode, inFocus: Boolean = false) {
        val config = node.config
        val texts = config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        val focused = inFocus || config.getOrNull(SemanticsProperties.Focused) == true
        texts.filter { it.isNotBlank() }.forEach { println((if (focused) "* " else "  ") + it) }
        if (focused && !inFocus && texts.isEmpty() && node.children.isEmpty()) println("* [focused]")
        node.children.forEach { print(it, focused) }
    }
}
