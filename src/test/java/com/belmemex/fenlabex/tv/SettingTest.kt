package com.belmemex.fenlabex.tv

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import androidx.test.core.app.ApplicationProvider
import com.belmemex.fenlabex.apistub.ApiStub
import com.belmemex.fenlabex.tv.common.UpgradeManager
import com.fenlabex.common.AppCommonConfig
import com.fenlabex.common.repo.SystemRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest

/** A new user's first launch (VPN check), then the Setting page: per-app list, About, update, language. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SettingTest {
    private val api = ApiStub.start(0)

    @After
    fun stopServer() = api.stop()

    private fun shown() = Host.texts().map { it.substring(2) }

    private fun press(vararg keys: Int) = keys.forEach { Host.press(it) }

    @Test
    fun vpnCheckAppListAboutUpdateAndLanguage() {
        System.setProperty("fenlabex.api.url", api.baseUrl())
        System.setProperty("fenlabex.api.cert", api.certificateFile().toString())
        val app = ApplicationProvider.getApplicationContext<Application>()
        Host.launch()
        Host.settle()
        val video = ApplicationInfo().apply { packageName = "com.example.video"; nonLocalizedLabel = "Video" }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = video.packageName; applicationInfo = video })
        press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER) // agree, check VPN, allow
        assertTrue(shown().contains("This device supports VPN"))
        press(KEYCODE_DPAD_CENTER)

        // Per-app list (Settings, mode item, App mode): OK on the app saves it as proxied.
        press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER)
        assertTrue(shown().contains("Video"))
        press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        assertEquals(listOf("com.example.video"), AppCommonConfig.appPreferences.proxyAppsNotInSelected)
        press(KEYCODE_BACK, KEYCODE_BACK, KEYCODE_BACK) // the list, the change-mode dialog, the mode screen

        // About: the version; three quick OKs on it show the log upload button.
        press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_UP)
        repeat(3) { Host.press(KEYCODE_DPAD_CENTER, 0.2) }
        assertTrue(shown().containsAll(listOf("Version 4.2.9 (506)", "Upload log")))
        press(KEYCODE_BACK)

        // Update: the stand-in's release, downloaded to the cache folder, then the install prompt.
        api.setRelease("4.3.0", "4.3.0", "Faster lines", null)
        press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER)
        assertTrue(shown().contains("Latest version:4.3.0"))
        press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER)
        Host.settle()
        val md5 = MessageDigest.getInstance("MD5").digest(File(app.cacheDir, "UpgradeTmp.apk").readBytes()).joinToString("") { "%02x".format(it) }
        val release = GlobalContext.get().get<SystemRepository>().getUpdateInfo().blockingFirst().data?.update_info
        assertEquals(release?.checksum, md5)
        assertEquals("application/vnd.android.package-archive", shadowOf(app).nextStartedActivity.type)

        // A download whose length is not announced (chunked) reports no progress, never a negative one.
        val chunked = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        chunked.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { body -> body.write(ByteArray(4096)) } }
        chunked.start()
        val progress = mutableListOf<Int?>()
        UpgradeManager(app).startDownloadingApk(app, "http://127.0.0.1:${chunked.address.port}/app.apk", "Chunked") { onProcessUpdate = { progress += it } }
        Host.settle()
        chunked.stop(0)
        assertEquals(4096L, File(app.cacheDir, "Chunked.apk").length())
        assertTrue(progress.toString(), progress.all { it in 0..100 })
        press(KEYCODE_BACK) // the install prompt

        // Language (drawer footer): the activity comes back in Chinese and the lines are read again.
        val lineCalls = api.calls().count { it.asJsonObject["path"].asString == "/api/2/line" }
        press(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        assertTrue(shown().containsAll(listOf("设置", "全局模式", "关于")))
        assertTrue(api.calls().count { it.asJsonObject["path"].asString == "/api/2/line" } > lineCalls)
    }
}
