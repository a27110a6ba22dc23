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

/** The Store page and buying a plan by QR against the API stand-in, for a user who agreed on an earlier start. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ShopPayTest {
    private val api = ApiStub.start(0)

    @After
    fun stopServer() {
        runCatching { api.stop() }
    }

    private fun shown() = Host.texts().map { it.substring(2) }

    @Test
    fun plansThenLoginThenPayPagesPerChannelThenPaidBackOnSpeedWithMoreDays() {
        Host.agreedEarlier(api)
        Host.launch()
        Host.settle(3.0)
        Host.press(KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(shown().containsAll(listOf("1 Month", "￥ 18.0", "3 Months", "￥ 48.0", "12 Months", "￥ 168.0")))

        // Not logged in: OK on a plan opens the login screen; the QR confirmed, the app is back on the Store page.
        Host.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        Host.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(shown().contains("Scan to log in"))
        api.confirmQr(api.state()["qrs"].asJsonObject.keySet().last(), "86", "13800000000")
        Host.settle(3.0)
        assertTrue(shown().contains("Time left 0 days"))

        // Logged in: one QR page with its countdown per channel the goods list.
        Host.press(KeyEvent.KEYCODE_DPAD_CENTER)
        Host.press(KeyEvent.KEYCODE_DPAD_CENTER)
        val pay = shown()
        assertTrue(pay.containsAll(listOf("Alipay", "WeChat Pay", "PayPal", "Payment problems")))
        assertEquals(3, pay.count { it.endsWith("s until the QR code expires") })
        val charges = api.state()["charges"].asJsonArray.map { it.asJsonObject }
        assertEquals(setOf("alipay_qr", "paypal", "wx_native_qr"), charges.map { it["channel"].asString }.toSet())

        // The server marks the Alipay charge paid: back on the Speed page with the success dialog; OK shows the new days.
        api.payCharge(charges.first { it["channel"].asString == "alipay_qr" }["id"].asInt)
        Host.settle(3.0)
        assertTrue(shown().containsAll(listOf("Payment successful, thank you!", "Tap to connect")))
        Host.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(shown().contains("Time left 30 days"))
    }
}
