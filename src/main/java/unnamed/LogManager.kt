/*
 * The app's log files: a Timber tree that appends each log line to a daily file, one folder per
 * process (the app's own and the background one that runs the VPN service), and zips them for upload.
 */
package unnamed

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.util.Log
import com.github.kr328.clash.service.TunService
import timber.log.Timber
import java.io.File
import java.io.FileWriter
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class LogManager(private val context: Context?) : Timber.Tree() {
    private var writer: Writer? = null
    private var current: File? = null

    /** One folder per process; the background app is the process the VPN service runs in (the manifest may keep it in the app's). */
    private fun dir(process: String?) = File(context?.filesDir, "xlog/$process").apply { mkdirs() }

    private fun dir(isBackgroundApp: Boolean) = dir(if (!isBackgroundApp) context?.packageName
        else context?.run { packageManager.getServiceInfo(ComponentName(this, TunService::class.java), 0).processName })

    @Synchronized
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val now = Date()
        val file = File(dir(Application.getProcessName() ?: context?.packageName), SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log")
        // A new day, or the file was deleted after an upload: go on in a new file.
        if (writer == null || file != current || !file.exists()) {
            writer?.close()
            current = file
            writer = FileWriter(file, true)
        }
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
        writer?.write("$time ${"VDIWEA"[priority - Log.VERBOSE]}/${tag ?: "-"}: $message\n")
        t?.let { writer?.write(Log.getStackTraceString(it) + "\n") }
        // A process may end without close() (Android kills it), so each line reaches the file at once.
        writer?.flush()
    }

    @Synchronized
    fun flush() {
        writer?.flush()
    }

    @Synchronized
    fun close() {
        writer?.close()
        writer = null
    }

    /** Zips this process's log files into name.zip beside them. */
    fun compressFile(name: String, isBackgroundApp: Boolean) {
        flush()
        val logs = getLogFileList(isBackgroundApp) ?: return
        ZipOutputStream(File(dir(isBackgroundApp), "$name.zip").outputStream()).use { zip ->
            logs.forEach { file ->
                zip.putNextEntry(ZipEntry(file.name))
                file.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
    }

    fun getZipFileList(isBackgroundApp: Boolean): List<File>? =
        dir(isBackgroundApp).listFiles { file -> file.name.endsWith(".zip") }?.toList()

    fun getLogFileList(isBackgroundApp: Boolean): List<File>? =
        dir(isBackgroundApp).listFiles { file -> file.name.endsWith(".log") }?.sorted()
}
