/*
 * Reads a GeoIP database file for Clash.installSideloadGeoip; null when the file is missing.
 */
package com.github.kr328.clash.service.sideload

import android.content.Context
import java.io.File

fun readGeoipDatabaseFromFile(context: Context, file: File): ByteArray? {
    return if (file.isFile) file.readBytes() else null
}
