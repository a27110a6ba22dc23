package com.belmemex.fenlabex.tv

import android.view.KeyEvent
import com.belmemex.fenlabex.apistub.ApiStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** Logging in by SMS code and by QR code against the API stand-in, the account screen and logging out. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LoginTest {
    /** Presses the steps as the start command does and returns the screen's texts after the last. */
    private fun steps(keys: String): List<String> {
        keys.split(' ').forEach {
            if (it.startsWith("text:")) Host.type(it.removePrefix("text:")) else Host.press(Host.keys[it] ?: it.toInt())
        }
        return Host.texts()
    }

    @Test
    fun smsLoginShowsDaysAndNumberLogOutShowsTheLoginAgainQrLoginWorksAndAWrongCodeShowsTheServersError() {
        val api = ApiStub.start(0)
        System.setProperty("fenlabex.api.url", api.baseUrl())
        System.setProperty("fenlabex.api.cert", api.certificateFile().toString())
        Host.launch()
        // A new user agrees, answers the VPN check (the system's consent, the tip); on the Speed page
        // OK on the ring opens the login screen; phone tab, the country picker, Japan; a 2-digit
        // number is refused.
        var texts = steps("RIGHT OK OK OK OK RIGHT OK DOWN RIGHT OK DOWN UP UP UP OK DOWN RIGHT DOWN OK text:12 DOWN OK")
        assertTrue(texts.toString(), texts.containsAll(listOf("  81", "  [toast] The verification code has at least 4 digits")))
        texts = steps("UP OK text:345678 DOWN OK OK")
        assertTrue(texts.toString(), texts.containsAll(listOf("   81  12345678", "  [toast] Code sent")))
        val code = api.lastSmsCode("81", "12345678")
        assertEquals("  [toast] SMS code invalid or expired", steps("LEFT text:000000 DOWN OK").last())

        // The code from the server (the wrong one deleted first) logs in: the Speed page shows
        // the days left and the number; the account screen the ID and the number.
        texts = steps("UP ${"${KeyEvent.KEYCODE_DEL} ".repeat(6)}text:$code DOWN OK")
        assertTrue(texts.toString(), texts.containsAll(listOf("  Time left 0 days", "  81-12345678", "  [toast] Logged in")))
        texts = steps("RIGHT DOWN DOWN RIGHT OK")
        assertTrue(texts.toString(), texts.contains("  81-12345678") && texts.any { it.matches(Regex("  ID:\\d+")) })

        // Log out: back on the Speed page without the account; OK on the ring opens the login
        // again, its QR of the last login expired; OK on the QR tab draws a new one.
        texts = steps("OK")
        assertTrue(texts.toString(), texts.contains("  [toast] Log out") && !texts.contains("  81-12345678"))
        texts = steps("RIGHT OK")
        assertTrue(texts.toString(), texts.containsAll(listOf("* Scan to log in", "  Refresh")))
        assertTrue(steps("OK").any { it.endsWith("s until the QR code expires") })

        // Another client confirms the QR through the server: logged in as that user.
        val qrs = api.state()["qrs"].asJsonObject.entrySet().map { it.value.asJsonObject }
        api.confirmQr(qrs.filter { it["state"].asString == "waiting" }.maxBy { it["expireAt"].asLong }["qrid"].asString, "86", "13900000000")
        Host.settle(3.0)
        texts = Host.texts()
        assertTrue(texts.toString(), texts.contains("  86-13900000000"))
        assertFalse(texts.toString(), texts.contains("* Scan to log in"))
        api.stop()
    }
}
