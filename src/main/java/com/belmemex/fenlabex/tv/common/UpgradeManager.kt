/*
 * Downloads an APK from a URL into the app's cache directory on an AsyncTask, then opens the
 * system installer on it through a FileProvider URI. Callers set onStarted, onProcessUpdate and
 * onFinished inside the init block of startDownloadingApk. The task invokes them from
 * onPreExecute, onProgressUpdate and onPostExecute respectively. Progress is a percentage of the
 * server-reported content length. onFinished receives true only after the file has been written
 * and the install intent started, and false when an IOException or MalformedURLException was
 * caught.
 */
package com.belmemex.fenlabex.tv.common

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.webkit.URLUtil
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import timber.log.Timber

class UpgradeManager(
    val context: Context,
) {

    var onStarted: (() -> Unit)? = null

    var onFinished: ((Boolean?) -> Unit)? = null

    var onProcessUpdate: ((Int?) -> Unit)? = null

    @JvmOverloads
    fun startDownloadingApk(
        context: Context, url: String, fileName: String = "App Update",
        init: UpgradeManager.() -> Unit
    ) {
        init()
        // init has already run, so callbacks are set even when an invalid URL returns here; in
        // that case no task starts and none of the callbacks fire.
        if (!URLUtil.isValidUrl(url)) return
        DownloadNewVersion(this, context, url, fileName).execute()
    }


    private class DownloadNewVersion(
        val upgradeManager: UpgradeManager,
        val context: Context,
        val downloadUrl: String,
        val fileName: String
    ) : AsyncTask<String, Int?, Boolean>() {
        private var bar: ProgressDialog? = null

        /**
         * The authority is the package name plus ".provider", so a provider with that authority
         * must cover the cache directory for the URI to resolve.
         */
        private fun getUriFromFile(filePath: String?) = FileProvider.getUriForFile(
            context,
            "${context.packageName}.provider",
            File(filePath)
        )

        private fun openNewVersion(location: String?) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(
                getUriFromFile(location),
                "application/vnd.android.package-archive"
            )
            // NEW_TASK allows starting from a non-Activity context; the read grant lets the
            // installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            context.startActivity(intent)

        }


        override fun onPreExecute() {
            super.onPreExecute()
            upgradeManager.onStarted?.invoke()
        }

        override fun doInBackground(vararg aurl: String?): Boolean {
            var flag = false
            try {
                // Without a cache directory the task returns false without downloading.
                val root = context.cacheDir ?: return flag
                val outputFile = root.resolve("$fileName.apk")


                Timber.tag("testupgradeManager").d("file:" + outputFile.path)
                // Removes any earlier file of the same name before writing the new download.
                if (outputFile.exists()) {
                    outputFile.delete()
                }
                val url = URL(downloadUrl)
                val connection = url.openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "GET"
                    connection.connect()

                    FileOutputStream(outputFile).use { fos ->
                        connection.getInputStream().use { input: InputStream ->

                            val totalLength = connection.contentLength.toFloat()

                            var count: Int
                            val buffer = ByteArray(1024)
                            var total = 0f

                            while ((input.read(buffer).also { count = it }) != -1) {
                                fos.write(buffer, 0, count)
                                total += count
                                // For example, 512000 bytes read of 1024000 gives 50.
                                val progress = total * 100 / totalLength

                                // With an unknown (-1) or zero length no progress is published,
                                // and the download still completes.
                                if (totalLength > 0) publishProgress(progress.toInt())
                            }
                            fos.close()
                            input.close()
                        }
                    }
                } finally {
                    connection.disconnect()
                }

                // Runs only after the streams are closed and the connection is disconnected, so
                // the installer sees the complete file.
                openNewVersion(outputFile.path)

                flag = true
            } catch (e: MalformedURLException) {
                StringBuilder().append("Update Error: ").append(e.message)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return flag
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)

            // result is the flag from doInBackground and is delivered on the main thread.
            upgradeManager.onFinished?.invoke(result)

        }

        override fun onProgressUpdate(vararg progress: Int?) {
            super.onProgressUpdate(*progress)
            // Only the first value is forwarded, and only when it is non-null.
            if (progress[0] != null) {
                upgradeManager.onProcessUpdate?.invoke(progress[0])
            }
        }
    }


}
