package com.belmemex.fenlabex.tv

import android.view.KeyEvent
import com.belmemex.fenlabex.apistub.ApiStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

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
        Host.agreedEarlier(api)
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
