/*
 * Drives the app end to end under Robolectric against a local ApiStub HTTPS server, in three
 * phases that build on each other: an unpaid account's expiry dialog, a paid account connecting to
 * a chosen line and disconnecting, and a switch to app mode that reconnects. The test logs in over
 * HTTPS itself, writes the token into the app's preferences, then presses D-pad keys through Host.
 * Its assertions read both the screen texts and the server's recorded calls and state, so each
 * phase depends on what the previous one left behind.
 */
package com.belmemex.fenlabex.tv

import android.Manifest
import android.app.ActivityThread
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import com.belmemex.fenlabex.apistub.ApiStub
import com.belmemex.fenlabex.tv.theme.delayRedDarkColor
import com.fenlabex.common.AppCommonConfig
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.net.URL
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowVpnService

/** Lines and the VPN from the Speed page, for a logged-in user (token from an SMS login at the stand-in). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LinesConnectTest {
    /**
     * Started when JUnit creates the test instance; stopServer runs after the test whether it
     * passed or failed.
     */
    private val api = ApiStub.start(0)

    @After
    fun stopServer() = api.stop()

    /**
     * Trusts only the server's certificate, and only on this connection, so the JVM default socket
     * factory that Host.launch later replaces is left alone. Returns the response body as a JSON
     * object, and throws if the body is not one.
     */
    private fun post(path: String, body: String, token: String? = null): JsonObject {
        val ca = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            load(null)
            setCertificateEntry("api", CertificateFactory.getInstance("X.509").generateCertificate(api.certificatePem().byteInputStream()))
        }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(ca) }
        val c = URL(api.baseUrl() + path).openConnection() as HttpsURLConnection
        c.sslSocketFactory = SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        // Writing the body sends the request; reading the input stream on the next line throws for
        // an HTTP error status, so a refused call fails the test.
        c.outputStream.use { it.write(body.toByteArray()) }
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject
    }

    private fun shown() = Host.texts()

    /**
     * Server calls under /api/2/line/, in call order. The list is empty after the expiry dialog,
     * holds one connect once a line is chosen, and connect then disconnect after OK on the ring.
     */
    private fun connectPaths() = api.calls().map { it.asJsonObject["path"].asString }.filter { it.startsWith("/api/2/line/") }

    @Test
    fun expiredUserGetsTheExpiryDialogThenWithDaysAChosenLineConnectsAndOkDisconnects() {
        // Must be set before Host.launch, which reads fenlabex.api.cert to build the device's
        // trust store.
        System.setProperty("fenlabex.api.url", api.baseUrl())
        System.setProperty("fenlabex.api.cert", api.certificateFile().toString())
        // The code has to be requested first so that lastSmsCode has one to return for this
        // number.
        post("api/1/user/smscode", """{"cc":"86","phone":"13800000006"}""")
        val token = post("api/1/login", """{"auth_by":"sms_code","cc":"86","phone":"13800000006","sms_code":"${api.lastSmsCode("86", "13800000006")}"}""")
            .getAsJsonObject("token")["access_token"].asString
        val prefs = File(RuntimeEnvironment.getTempDirectory().createIfNotExists("com.belmemex.fenlabex.tv-dataDir").toFile(), "shared_prefs")
        prefs.mkdirs()
        // The token is stored with its "Bearer " prefix included.
        File(prefs, "com.belmemex.fenlabex.tv_app_preferences.xml").writeText(
            "<map><boolean name=\"isAgreePrivacy\" value=\"true\" /><boolean name=\"isTvFirstLaunch\" value=\"false\" />" +
                "<string name=\"accessToken\">Bearer $token</string></map>"
        )
        // A TV app installed before the app starts (the per-app list reads the installed apps then).
        val video = ApplicationInfo().apply { packageName = "com.example.video"; nonLocalizedLabel = "Video" }
        shadowOf(((RuntimeEnvironment.getActivityThread() as ActivityThread).systemContext as Context).packageManager).installPackage(PackageInfo().apply { packageName = video.packageName; applicationInfo = video })
        // The user has given the VPN consent and the notification permission.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

        // A new user has no days: OK on the ring shows the expiry dialog and asks for no session.
        val first = Host.launch()
        Host.settle(3.0)
        Host.press(KEYCODE_DPAD_RIGHT)
        Host.press(KEYCODE_DPAD_CENTER)
        assertTrue(shown().contains("  Your VIP has expired. Renew now to keep using the service."))
        assertEquals(emptyList<String>(), connectPaths())
        Host.press(KEYCODE_BACK)
        // Tearing the first activity down lets the next launch start a fresh one, which reads the
        // days again after the payment.
        first.pause().stop().destroy()

        // Paid for 30 days; on the next start: choose a line, which connects to it.
        val charge = post("api/2/charges", """{"pay_channel":"alipay_qr","goods_id":1,"autorenew":false}""", token)
        api.payCharge(charge.getAsJsonObject("charge")["id"].asInt)
        Host.launch()
        Host.settle(3.0)
        // Each press is followed by the default 1.5 s settle, so each step's network work finishes
        // before the next key.
        listOf(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_CENTER).forEach(Host::press)
        Host.settle(3.0)
        assertTrue(shown().contains("* Auto select"))
        // No line answers a ping here ("--"): each is shown red, not green as the fastest.
        assertEquals(List(4) { delayRedDarkColor }, Host.colorsOf("--"))
        Host.press(KEYCODE_DPAD_DOWN)
        Host.press(KEYCODE_DPAD_DOWN)
        // Takes the focused entry, which is the line two DOWN presses below Auto select.
        val line = shown().first { it.startsWith("* ") }.removePrefix("* ")
        assertEquals("日本 01", line)
        Host.press(KEYCODE_DPAD_CENTER)
        Host.settle(3.0)
        // The screen texts are passed as the message so a failure shows what was actually
        // displayed.
        assertTrue(shown().toString(), shown().containsAll(listOf("  Connected", "  Line: $line")))
        val conns = api.state().getAsJsonObject("conns")
        // Exactly one session is open on the server, and its protocol is SS.
        assertEquals(listOf("SS"), conns.entrySet().map { it.value.asJsonObject["proto"].asString })
        assertTrue(connectPaths().single().startsWith("/api/2/line/connect/"))

        // OK on the ring disconnects: the session ends and the connection info arrives.
        Host.press(KEYCODE_DPAD_RIGHT)
        Host.press(KEYCODE_DPAD_CENTER)
        Host.settle(2.0)
        assertTrue(shown().contains("* Tap to connect"))
        // One connect plus one disconnect makes two line calls.
        assertEquals(2, connectPaths().size)
        assertTrue(connectPaths().last().startsWith("/api/2/line/disconnect/"))
        assertFalse(api.state().getAsJsonObject("conns").entrySet().any())
        // Exactly one connection info report has arrived, and its body carries server_ip
        // 127.0.0.1.
        assertEquals("127.0.0.1", api.connectionInfos().single().asJsonObject.getAsJsonObject("body")["server_ip"].asString)

        // App mode: the app list left in global mode asks to switch; the confirm reconnects with only the chosen app in the VPN.
        listOf(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER, KEYCODE_BACK).forEach(Host::press)
        assertTrue(shown().contains("  Switching the mode reconnects the VPN. Continue?"))
        Host.press(KEYCODE_DPAD_CENTER)
        Host.settle(3.0)
        assertEquals("smart_app", AppCommonConfig.appPreferences.mode)
        assertTrue(shown().contains("  Connected"))
        // Every process folder under xlog is read, because the VPN service may write its logs in
        // its own process's folder.
        val log = File(RuntimeEnvironment.getApplication().filesDir, "xlog").walk().filter { it.isFile }.joinToString { it.readText() }
        assertTrue(log.contains("app mode, allowed apps: [com.example.video]"))
    }
}
