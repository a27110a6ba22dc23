package com.belmemex.fenlabex.tv

import android.app.Activity
import android.app.Service
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.IPackageManager
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.VpnService
import android.os.Looper
import android.view.InputDevice
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ApplicationProvider
import com.belmemex.fenlabex.apistub.ApiStub
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import java.io.File
import java.lang.reflect.Proxy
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

    private val services = mutableMapOf<String, ServiceController<Service>>()
    private var controller: ActivityController<Activity>? = null
    private val activity get() = controller?.get()

    /** Points the app at [api] and writes the preferences of a user who agreed on an earlier start. */
    fun agreedEarlier(api: ApiStub) {
        System.setProperty("fenlabex.api.url", api.baseUrl())
        System.setProperty("fenlabex.api.cert", api.certificateFile().toString())
        val prefs = File(RuntimeEnvironment.getTempDirectory().createIfNotExists("com.belmemex.fenlabex.tv-dataDir").toFile(), "shared_prefs")
        prefs.mkdirs()
        File(prefs, "com.belmemex.fenlabex.tv_app_preferences.xml").writeText(
            "<map><boolean name=\"isAgreePrivacy\" value=\"true\" /><boolean name=\"isTvFirstLaunch\" value=\"false\" /></map>"
        )
    }

    fun launch(): ActivityController<Activity> {
        // The device trusts the API stand-in's certificate among its CAs (the probe URLs and the
        // update download are on it).
        System.getProperty("fenlabex.api.cert")?.let { pem ->
            val ca = KeyStore.getInstance("PKCS12").apply {
                load(null)
                setCertificateEntry("api", CertificateFactory.getInstance("X.509").generateCertificate(File(pem).inputStream()))
            }
            val store = File.createTempFile("host-ca", ".p12").apply { deleteOnExit() }
            ca.store(store.outputStream(), "host".toCharArray())
            System.setProperty("javax.net.ssl.trustStore", store.path)
            System.setProperty("javax.net.ssl.trustStorePassword", "host")
            val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(ca) }
            HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory)
        }
        // The system's package service, which VpnService.Builder asks whether an allowed app is installed.
        val packages = ApplicationProvider.getApplicationContext<android.app.Application>().packageManager
        ShadowServiceManager.addBinderService("package", IPackageManager::class.java, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IPackageManager::class.java)) { _, method, args ->
            if (method.name == "getApplicationInfo") runCatching { packages.getApplicationInfo(args[0] as String, 0) }.getOrNull() else null
        } as IPackageManager)
        // A service the app binds is created and bound as Android does.
        System.setProperty("robolectric.bindRealServices", "true")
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
            runServices()
            roots().forEach(::layOut)
            elapsed += 100
            Thread.sleep(10)
        }
    }

    /** Creates and starts the services the app started (not those it only bound), destroys those it or they stopped. */
    private fun runServices() {
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        val instrumentation = Shadow.extract<Any>(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation())
        val bound = instrumentation.javaClass.getDeclaredField("realBoundServices").apply { isAccessible = true }.get(instrumentation)
            .let { it.javaClass.getDeclaredField("records").apply { isAccessible = true }.get(it) as Map<*, *> }
        generateSequence { app.nextStartedService }.filter { it.component !in bound }.forEach { intent ->
            @Suppress("UNCHECKED_CAST")
            services.getOrPut(intent.component!!.className) {
                Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create()
            }.withIntent(intent).startCommand(0, 1)
        }
        generateSequence { app.nextStoppedService }.forEach { services.remove(it.component?.className)?.destroy() }
        services.filterValues { shadowOf(it.get()).isStoppedBySelf }.keys.forEach { services.remove(it)?.destroy() }
    }

    /** Compose lays out pending changes on a draw pass, which Robolectric doesn't run: lay them out here. */
    private fun layOut(view: View) {
        if (view is RootForTest) view.measureAndLayoutForTest()
        if (view is ViewGroup) for (i in 0 until view.childCount) layOut(view.getChildAt(i))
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

    /** The system's VPN consent the app asked for (VpnService.prepare's intent, started for a result), if showing. */
    private fun vpnConsent() = activity?.let { shadowOf(it).peekNextStartedActivityForResult() }
        ?.takeIf { VpnService.prepare(activity)?.filterEquals(it.intent) == true }

    /** The runtime permission request the app made (the system's prompt), if showing and not answered. */
    private var answeredPermissions: Any? = null
    private fun permissionPrompt() = activity?.let { shadowOf(it).lastRequestedPermission }?.takeIf { it !== answeredPermissions }

    /** The package installer the app started for a downloaded update, if showing (BACK cancels it). */
    private fun installPrompt() = activity?.let { shadowOf(it.application).peekNextStartedActivity() }
        ?.takeIf { it.type == "application/vnd.android.package-archive" }

    fun press(code: Int, seconds: Double = 1.5) {
        installPrompt()?.let {
            if (code == KeyEvent.KEYCODE_BACK) shadowOf(activity!!.application).nextStartedActivity
            return settle(seconds)
        }
        permissionPrompt()?.takeIf { code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_BACK }?.let {
            // The system prompt: OK allows, BACK denies.
            answeredPermissions = it
            val result = if (code == KeyEvent.KEYCODE_BACK) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED
            if (result == PackageManager.PERMISSION_GRANTED) shadowOf(activity!!.application).grantPermissions(*it.requestedPermissions)
            activity!!.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, IntArray(it.requestedPermissions.size) { result })
            return settle(seconds)
        }
        vpnConsent()?.takeIf { code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_BACK }?.let {
            // The system consent: OK allows (later prepare() calls give null), BACK cancels.
            shadowOf(activity!!).getNextStartedActivityForResult()
            if (code == KeyEvent.KEYCODE_DPAD_CENTER) ShadowVpnService.setPrepareResult(null)
            shadowOf(activity!!).receiveResult(it.intent, if (code == KeyEvent.KEYCODE_BACK) Activity.RESULT_CANCELED else Activity.RESULT_OK, null)
            return settle(seconds)
        }
        val root = roots().last()
        fun key(action: Int) = KeyEvent(action, code).apply { source = InputDevice.SOURCE_DPAD; shadowOf(this).setDevice(remote) }
        root.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN))
        shadowOf(Looper.getMainLooper()).idle()
        root.dispatchKeyEvent(key(KeyEvent.ACTION_UP))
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
        permissionPrompt()?.let { out += "* [system] Allow ${it.requestedPermissions.joinToString()}: OK allows, BACK denies" }
        installPrompt()?.let { out += "* [system] Install ${it.data?.lastPathSegment}: BACK cancels" }
        if (ShadowToast.shownToastCount() > 0) out += "  [toast] " + ShadowToast.getTextOfLatestToast()
        ShadowToast.reset()
    }

    /** The colours that the texts on screen reading [text] are drawn in. */
    fun colorsOf(text: String): List<Color> = roots().flatMap { composeRoots(it) }
        .flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }
        .filter { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        .map { node -> mutableListOf<TextLayoutResult>().also { node.config[SemanticsActions.GetTextLayoutResult].action?.invoke(it) }.single().layoutInput.style.color }

    private fun composeRoots(view: View): List<RootForTest> =
        if (view is RootForTest) listOf(view) else if (view is ViewGroup) (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) } else emptyList()

    private fun collect(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is RootForTest) {
            print(view.semanticsOwner.unmergedRootSemanticsNode, out)
        } else if (view is TextView && view.text.isNotBlank()) {
            out += (if (view.isFocused) "* " else "  ") + view.text
        } else if (view is WebView) {
            // The page's text is the web engine's: the address it loads, as a browser's address bar shows it.
            out += (if (view.isFocused) "* " else "  ") + "[web] " + view.url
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
