package com.belmemex.fenlabex.tv

import android.view.KeyEvent
import com.belmemex.fenlabex.apistub.ApiStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File

/** The start-up data jobs against the API stand-in, for a user who agreed on an earlier start. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartDataTest {
    private val api = ApiStub.start(0)

    @After
    fun stopServer() {
        runCatching { api.stop() }
    }

    @Test
    fun startUpCallsCarryTheDeviceAndTheNextStartShowsTheNewPushMessageAndNoServerShowsNoData() {
        System.setProperty("fenlabex.api.url", api.baseUrl())
        System.setProperty("fenlabex.api.cert", api.certificateFile().toString())
        val prefs = File(RuntimeEnvironment.getTempDirectory().createIfNotExists("com.belmemex.fenlabex.tv-dataDir").toFile(), "shared_prefs")
        prefs.mkdirs()
        File(prefs, "com.belmemex.fenlabex.tv_app_preferences.xml").writeText(
            "<map><boolean name=\"isAgreePrivacy\" value=\"true\" /><boolean name=\"isTvFirstLaunch\" value=\"false\" /></map>"
        )
        Host.launch()
        Host.settle(3.0)
        val calls = api.calls().map { it.asJsonObject }
        val paths = calls.map { it["path"].asString }
        assertTrue(paths.toString(), paths.containsAll(listOf("/api/1/ip", "/api/1/route-info/cn", "/api/1/route-info/cn-black", "/api/1/app/clash_rule", "/api/1/app/static-data")))
        assertEquals(setOf("tv"), calls.map { it["device"]?.asString }.toSet())

        api.setStaticData(mapOf("pc_push_msg" to "Maintenance tonight"))
        Host.press(KeyEvent.KEYCODE_BACK)
        Host.launch()
        Host.settle(3.0)
        assertTrue(Host.texts().contains("  Maintenance tonight"))

        // With the server gone the app still starts; the Store page shows its failed state.
        api.stop()
        Host.press(KeyEvent.KEYCODE_BACK)
        Host.launch()
        Host.settle(3.0)
        assertTrue(Host.texts().containsAll(listOf("  Tap to connect", "  No data")))
    }
}
