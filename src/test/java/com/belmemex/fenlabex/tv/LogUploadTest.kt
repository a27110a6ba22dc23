package com.belmemex.fenlabex.tv

import android.view.KeyEvent
import androidx.test.core.app.ApplicationProvider
import com.belmemex.fenlabex.apistub.ApiStub
import com.belmemex.fenlabex.tv.screens.about.AboutViewModel
import com.belmemex.fenlabex.tv.screens.main.MainViewModel
import com.fenlabex.common.AppCommonConfig
import com.fenlabex.common.log.ConnectionLogManager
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

/**
 * Log files after consent, the About page's log upload to the file store stand-in (only in debug mode),
 * and a connection attempt's log to the log service stand-in (only with its flag on).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LogUploadTest {
    private val api = ApiStub.start(0)

    @After
    fun stopServer() {
        runCatching { api.stop() }
    }

    @Test
    fun afterConsentLogFilesAreWrittenTheAboutUploadSendsThemZippedInDebugModeAndConnectionLogsFollowTheirFlag() {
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

        // A connection attempt's log (as the connect action records it) goes to the log service only while its flag is on.
        val connectionLog = GlobalContext.get().get<ConnectionLogManager>()
        val sent = File(app.filesDir, "sls/sample-log-project/client_connect_log.log")
        val flags = AppCommonConfig.mParamMap
        for (on in listOf(false, true)) {
            AppCommonConfig.mParamMap = flags + (AppCommonConfig.Key.IS_NEED_UPLOAD_CONNECTION_LOG to on.toString())
            connectionLog.start()
            connectionLog.connectOn()
            connectionLog.upload()
            Host.settle(3.0)
            assertEquals(if (on) 1 else 0, if (sent.exists()) sent.readLines().size else 0)
        }
        assertTrue(sent.readText(), sent.readText().contains("start->connect-on"))
    }
}
