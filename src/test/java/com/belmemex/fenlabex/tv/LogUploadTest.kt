package com.belmemex.fenlabex.tv

import android.view.KeyEvent
import androidx.test.core.app.ApplicationProvider
import com.belmemex.fenlabex.apistub.ApiStub
import com.belmemex.fenlabex.tv.screens.about.AboutViewModel
import com.belmemex.fenlabex.tv.screens.main.MainViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File
import java.util.zip.ZipFile

/** Log files after consent, and the About page's log upload to the file store stand-in (only in debug mode). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LogUploadTest {
    private val api = ApiStub.start(0)

    @After
    fun stopServer() {
        runCatching { api.stop() }
    }

    @Test
    fun afterConsentLogFilesAreWrittenAndTheAboutUploadSendsThemZippedOnlyInDebugMode() {
        System.setProperty("fenlabex.api.url", api.baseUrl())
        System.setProperty("fenlabex.api.cert", api.certificateFile().toString())
        System.setProperty("fenlabex.oss.url", api.fileStoreUrl())
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        Host.launch()
        Host.settle()
        Host.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        Host.press(KeyEvent.KEYCODE_DPAD_CENTER)
        Host.settle(3.0)
        val logs = File(app.filesDir, "xlog/${app.packageName}").listFiles()!!.filter { it.name.endsWith(".log") }
        assertTrue(logs.toString(), logs.single().length() > 0)

        // As the About page: the upload item before debug mode is on sends nothing.
        val about = AboutViewModel()
        about.uploadLog()
        Host.settle(3.0)
        assertEquals(0, api.ossObjects().size())

        // Three quick taps on the version line turn debug mode on, then the upload item.
        repeat(3) { about.dealOpenDebugMode(app, GlobalContext.get().get<MainViewModel>()) }
        Host.settle(3.0)
        about.uploadLog()
        Host.settle(5.0)
        val obj = api.ossObjects().single().asJsonObject
        assertEquals("example-client-internal-log", obj["bucket"].asString)
        val key = obj["key"].asString
        assertTrue(key, key.startsWith("tv-CLICK-") && key.endsWith("-V506.zip"))
        ZipFile(api.stateDir().resolve("oss/example-client-internal-log/$key").toFile()).use { zip ->
            assertEquals(logs.map { it.name }, zip.entries().toList().map { it.name })
        }
    }
}
