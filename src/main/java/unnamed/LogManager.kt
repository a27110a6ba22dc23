/*
 * The app's log files: a Timber tree that appends each log line to a daily file, one folder for the
 * app's own process and one for the background (service) process, and zips them for upload.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.util.Log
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
    private val isBackgroundProcess = Application.getProcessName()?.contains(':') == true
    private var writer: Writer? = null
    private var fileName = ""

    private fun dir(isBackgroundApp: Boolean) =
        File(context?.filesDir, if (isBackgroundApp) "xlog/background" else "xlog/app").apply { mkdirs() }

    @Synchronized
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val now = Date()
        val name = SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log"
        if (writer == null || name != fileName) {
            writer?.close()
            fileName = name
            writer = FileWriter(File(dir(isBackgroundProcess), name), true)
        }
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
        writer?.write("$time ${"VDIWEA"[priority - Log.VERBOSE]}/${tag ?: "-"}: $message\n")
        t?.let { writer?.write(Log.getStackTraceString(it) + "\n") }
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
