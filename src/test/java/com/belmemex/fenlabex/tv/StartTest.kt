package com.belmemex.fenlabex.tv

import android.view.KeyEvent
import com.belmemex.fenlabex.apistub.ApiStub
import com.fenlabex.common.AppCommonConfig
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The start as the launcher gives it: TvApp from the manifest, then MainActivity. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartTest {
    private lateinit var api: ApiStub
    private val privacy = "Please read and make sure you understand our User Agreement and Privacy Policy. Tap Agree to start using our services."

    @Before
    fun startServer() {
        api = ApiStub.start(0)
        System.setProperty("fenlabex.api.url", api.baseUrl())
        System.setProperty("fenlabex.api.cert", api.certificateFile().toString())
    }

    @After
    fun stopServer() = api.stop()

    private fun shown() = Host.texts().map { it.substring(2) }

    /**
     * A fresh install asks for consent; Disagree ends the app and saves nothing, Agree saves the
     * consent and opens the main screen; BACK there ends the app; the next start goes straight to
     * the main screen.
     */
    @Test
    fun consentThenMainScreenAndBackEnds() {
        var activity = Host.launch().get()
        Host.settle()
        assertTrue(shown().containsAll(listOf(privacy, "Agree", "Disagree")))
        Host.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(activity.isFinishing)
        assertFalse(AppCommonConfig.appPreferences.isAgreePrivacy)

        activity = Host.launch().get()
        Host.settle()
        assertTrue(shown().contains(privacy))
        Host.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        Host.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(shown().containsAll(listOf("Speed up", "Store", "Settings", "Customer service", "Language", "Tap to connect")))
        assertFalse(shown().contains(privacy))
        assertTrue(AppCommonConfig.appPreferences.isAgreePrivacy)
        Host.press(KeyEvent.KEYCODE_DPAD_CENTER) // closes the first launch's VPN check dialog
        Host.press(KeyEvent.KEYCODE_BACK) // cancels the system's VPN consent that the check asks for
        Host.press(KeyEvent.KEYCODE_BACK)
        assertTrue(activity.isFinishing)

        Host.launch()
        Host.settle()
        assertTrue(shown().containsAll(listOf("Speed up", "Store", "Settings", "Tap to connect")))
        assertFalse(shown().contains(privacy))
    }
}
