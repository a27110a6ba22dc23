/*
 * Downloads a URL asynchronously with OkHttp, streaming the body into a temporary file in filesDir
 * and then renaming that file onto destFile. The callback runs on OkHttp's callback thread after
 * the streams are closed, with a flag saying whether the whole body was copied. A transport
 * failure or an error status is reported to the callback as a failure, but a response without a
 * body never reaches the callback.
 */
package com.github.kr328.clash.service.manager

import android.content.Context

import com.github.kr328.clash.service.ConfigFile
import com.fenlabex.common.preferences.AppPreferences

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlin.Unit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

import timber.log.Timber

class DownloadManager(
    val context: Context,
    val appPreferences: AppPreferences
) {
    /**
     * One client is built per manager, with a 10 s connect timeout and 15 s read and write
     * timeouts.
     */
    val okHttpClient = commonOkHttpClient().build()

    private fun commonOkHttpClient(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
    }

    fun download(url: String, destFile: File, progressCb: (success: Boolean, dotCountToday: File) -> Unit) {
        // The temporary file name is unique per call, and any existing file with that name is
        // removed before the request starts.
        val dotCountTodayTmp = File(context.filesDir, "tmp_" + UUID.randomUUID() + "_" + ConfigFile.REMOTE_GEOIP_FILE_NAME)
        if (dotCountTodayTmp.exists()) {
            dotCountTodayTmp.delete()
        }
        try {
            val request = Request.Builder().url(url).build()
            // enqueue returns at once, and the work below happens later on an OkHttp thread.
            okHttpClient.newCall(request).enqueue(object : okhttp3.Callback {

                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    Timber.d(e)
                    progressCb(false, destFile)
                }

                override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                    var inp: InputStream? = null
                    var out: FileOutputStream? = null
                    response.use {
                        val data = ByteArray(2048)
                        if (!it.isSuccessful) {
                            progressCb(false, destFile)
                            return
                        }
                        out = FileOutputStream(dotCountTodayTmp)
                        // No body: nothing is written and no callback is made
                        val ob: ResponseBody = it.body ?: return
                        val contentLength = ob.contentLength()
                        inp = ob.byteStream()
                        var writeSuccess = false
                        try {
                            var count: Int
                            // Copies in 2048-byte chunks until read returns -1, and a zero-length
                            // read writes nothing.
                            while ((inp!!.read(data, 0, 2048).apply { count = this }) != -1) {
                                if (count != 0) {
                                    out!!.write(data, 0, count)
                                }
                            }
                            writeSuccess = true
                            Timber.d("Download complete")
                        } catch (e: Exception) {
                            writeSuccess = false
                            Timber.d(e)
                        } finally {
                            // This runs on both success and failure: the streams are closed and,
                            // on success, the temporary file is renamed before the callback fires,
                            // so the callback finds the data at destFile.
                            inp!!.close()
                            out!!.close()
                            // Locks on the manager so that renames from overlapping downloads on
                            // this instance do not interleave.
                            synchronized(this@DownloadManager) {
                                if (writeSuccess) {
                                    dotCountTodayTmp.renameTo(destFile)
                                } else {
                                    dotCountTodayTmp.delete()
                                }
                            }
                            progressCb(writeSuccess, destFile)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            // Catches errors raised while building or enqueueing the request, such as an invalid
            // URL rejected by Request.Builder.
            e.printStackTrace()
        }
    }
}
