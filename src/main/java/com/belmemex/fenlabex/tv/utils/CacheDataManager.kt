package com.belmemex.fenlabex.tv.utils

import android.content.Context
import java.io.File

object CacheDataManager {
    /** Deletes everything in the app's internal and external cache folders. */
    fun clearAllCache(context: Context) {
        deleteContents(context.cacheDir)
        deleteContents(context.externalCacheDir)
    }

    private fun deleteContents(dir: File?) {
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }
}
