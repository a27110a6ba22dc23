/*
 * Android helpers: a lambda wrapped as a BroadcastReceiver, hex and MD5 digests of strings, the
 * locale's country, the real screen size, and a device identifier. getMD5 and getUUid both hash
 * with MD5 and turn the 16-byte digest into 32 hex digits. getUUid always returns lowercase, while
 * getMD5 follows its upperCase flag.
 */
package com.github.kr328.clash.service.util

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.provider.Settings
import android.view.WindowManager
import androidx.annotation.RequiresApi
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

fun broadcastReceiver(callback: (Context, Intent) -> Unit): BroadcastReceiver {
    return object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            callback(context, intent)
        }
    }
}

/**
 * Masking with 0xFF maps signed bytes to 0..255, and values under 0x10 get a leading zero, so -1
 * gives "ff" and 10 gives "0a".
 */
fun bytesToHex(bytes: ByteArray, upperCase: Boolean): String? {
    val sb = StringBuffer()
    for (i in bytes.indices) {
        var hex = bytes[i].toInt() and 0xFF
        if (hex < 0x10) {
            sb.append("0")
        }
        sb.append(Integer.toHexString(hex))
    }
    return if (upperCase) sb.toString().uppercase(Locale.ROOT) else sb.toString()
        .lowercase(Locale.ROOT)
}

fun Context.getCountryCode() = resources.configuration.locale.country

/**
 * 字符串的md5校验值
 *
 * @param upperCase 是否大写
 */
fun getMD5(message: String, upperCase: Boolean): String? {
    // Hashes the UTF-8 bytes of message; any exception is printed and yields "" rather than null.
    val md5: String?
    md5 = try {
        val digest: MessageDigest = MessageDigest.getInstance("MD5")
        bytesToHex(digest.digest(message.toByteArray(Charsets.UTF_8)), upperCase)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
    return md5
}

/**
 * getRealSize needs API 17 and gives the display size without subtracting window decor, formatted
 * as width x height, such as "1080x2400".
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
fun Context.getScreen(): String {
    val screen: String
    val manager: WindowManager =
        getSystemService(Context.WINDOW_SERVICE) as WindowManager
    var point: Point = Point();
    manager.defaultDisplay.getRealSize(point)
    screen = "${point.x}x${point.y}"
    return screen
}

/**
 * Builds the input from three parts: the SERIAL field read by reflection (or "serial" if that read
 * throws), a "93" prefix followed by one digit per Build field, and ANDROID_ID.
 */
@SuppressLint("HardwareIds")
fun Context.getUUid():String {
    var serial: String
    val m_szAndroidID =
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
    serial = try {
        Build::class.java.getField("SERIAL").get(null).toString()
    } catch (e: java.lang.Exception) {
        "serial"
    }
    // Each of the 13 Build fields adds its length mod 10 as one digit; for example, a MODEL of 12
    // chars adds "2".
    val base =
        "93" + Build.HOST.length % 10 + Build.ID.length % 10 + Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10 + Build.TAGS.length % 10 + Build.TYPE.length % 10 + Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.CPU_ABI.length % 10 + Build.DEVICE.length % 10 + Build.DISPLAY.length % 10 + Build.USER.length % 10
    val deviceID = serial + base + m_szAndroidID
    var mDigest: MessageDigest? = null
    try {
        mDigest = MessageDigest.getInstance("MD5")
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }
    mDigest!!.update(deviceID.toByteArray(Charsets.UTF_8), 0, deviceID.length)
    val arrayOfByte = mDigest.digest()
    val strHexString: StringBuilder = java.lang.StringBuilder()
    // Same hex step as bytesToHex: values 0..15 get a leading zero, so the 16-byte digest always
    // gives 32 chars.
    for (b in arrayOfByte) {
        val strTemp: Int = (b.toInt()) and 0xff
        if (strTemp <= 15) {
            strHexString.append("0")
        }
        strHexString.append(Integer.toHexString(strTemp))
    }
    return StringBuilder(strHexString.toString().lowercase(Locale.ROOT)).toString()
}
