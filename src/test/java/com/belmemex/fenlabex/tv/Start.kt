package com.belmemex.fenlabex.tv

import android.app.Activity
import android.app.ActivityThread
import android.app.AppOpsManager
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.VpnService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowVpnService
import java.io.File

/**
 * The start command (host side only): launches the manifest's launcher activity under Robolectric,
 * feeds it the steps given in -Dkeys and prints the texts on screen after each step.
 * Steps: UP DOWN LEFT RIGHT OK BACK, text:<typed text>, wait:<seconds>; <key>*<n> presses a key n times quickly.
 * -Dstate=<dir> keeps the app's data (preferences, database, files) between runs, and in its host/allowed
 * what the system keeps for the app: its VPN consent and the runtime permissions granted.
 * -Dfenlabex.api.url / -Dfenlabex.api.cert point the app at the API server (see README).
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
class Start {
    @Test
    fun start() {
        requireNotNull(System.getProperty("fenlabex.api.url")) { "-Dfenlabex.api.url must point at the API server" }
        val state = System.getProperty("state")?.takeIf { it.isNotBlank() }?.let(::File)
        val dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.belmemex.fenlabex.tv-dataDir").toFile()
        state?.takeIf { it.isDirectory }?.copyRecursively(dataDir, overwrite = true)
        File(dataDir, "host").deleteRecursively() // the system's part of the state, not the app's data
        // Given back before the app is created (through the system's context): what the system kept
        // for the app, and the apps installed on the TV (-Dapps=<package,...>).
        val system = ContextWrapper((RuntimeEnvironment.getActivityThread() as ActivityThread).systemContext)
        val allowed = state?.resolve("host/allowed")?.takeIf { it.isFile }?.readLines().orEmpty()
        if (AppOpsManager.OPSTR_ACTIVATE_VPN in allowed) ShadowVpnService.setPrepareResult(null)
        shadowOf(system).grantPermissions(*(allowed - AppOpsManager.OPSTR_ACTIVATE_VPN).toTypedArray())
        System.getProperty("apps")?.split(',')?.filter { it.isNotBlank() }?.forEach { name ->
            val info = ApplicationInfo().apply { packageName = name; nonLocalizedLabel = name }
            shadowOf(system.packageManager).installPackage(PackageInfo().apply { packageName = name; applicationInfo = info })
        }
        val controller = Host.launch()
        step("start", controller)
        for (token in (System.getProperty("keys") ?: "").split(' ').filter { it.isNotBlank() }) {
            when {
                token.startsWith("text:") -> Host.type(token.removePrefix("text:"))
                token.startsWith("wait:") -> Host.settle(token.removePrefix("wait:").toDouble())
                else -> (token + "*1").split('*').let { (key, n) -> repeat(n.toInt()) { Host.press(Host.keys[key.uppercase()] ?: error("unknown step $token"), 0.2) } }
            }
            step(token, controller)
            if (controller.get().isFinishing || controller.get().isDestroyed) {
                println("=== the app has ended ===")
                break
            }
        }
        state?.let {
            dataDir.copyRecursively(it.apply { deleteRecursively() }, overwrite = true)
            val app = RuntimeEnvironment.getApplication()
            val granted = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
                .filter { name -> app.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED }
            val consent = listOfNotNull(AppOpsManager.OPSTR_ACTIVATE_VPN.takeIf { VpnService.prepare(app) == null })
            File(it, "host").apply { mkdirs() }.resolve("allowed").writeText((granted + consent).joinToString("\n"))
        }
    }

    private fun step(token: String, controller: ActivityController<Activity>) {
        Host.settle()
        println("=== after $token ===")
        if (controller.get().isDestroyed) return
        Host.texts().forEach(::println)
    }
}
