/*
 * Shared helpers for an Android TV Compose UI: focus-styled clickable surfaces, D-pad key routing,
 * nested-scroll axis filtering, a Wi-Fi signal icon lookup, timestamp formatting, QR bitmap
 * generation and opening the app's store page. The two private scroll connections are single
 * shared objects that the Modifier helpers attach, and DPadKeys filters keys before
 * handleDPadKeyEvents checks its callbacks. The overloads at the end forward to the functions
 * above, so extension and plain call styles run the same logic.
 */
package com.belmemex.fenlabex.tv.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.wifi.WifiManager
import android.view.KeyEvent
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Glow
import androidx.tv.material3.ShapeDefaults
import androidx.tv.material3.Surface
import com.belmemex.fenlabex.tv.MainActivity
import com.belmemex.fenlabex.tv.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

/**
 * onPreScroll returns what this parent consumes before its children scroll, so zeroing y takes all
 * horizontal motion and passes only vertical motion down: an available (30, 12) is consumed as
 * (30, 0), leaving (0, 12) for children.
 */
private val horizontalScrollConsumer = object : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource) =
        available.copy(y = 0f)
}

/**
 * This is the mirror of the horizontal consumer: an available (30, 12) is consumed as (0, 12),
 * leaving only (30, 0) for children.
 */
private val verticalScrollConsumer = object : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource) =
        available.copy(x = 0f)
}

/**
 * Only these keys can be consumed by handleDPadKeyEvents. Up and down are absent, so vertical
 * focus movement is never intercepted.
 */
private val DPadKeys = listOf(
    KeyEvent.KEYCODE_DPAD_LEFT,
    KeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT,
    KeyEvent.KEYCODE_DPAD_RIGHT,
    KeyEvent.KEYCODE_SYSTEM_NAVIGATION_RIGHT,
    KeyEvent.KEYCODE_DPAD_CENTER,
    KeyEvent.KEYCODE_ENTER,
    KeyEvent.KEYCODE_NUMPAD_ENTER
)

/**
 * The item always fills the available width. Background and content colours are the same focused
 * and unfocused, so focus shows only through the scale, the 2dp border in color and the glow of
 * elevation size.
 */
@Composable
fun FocusableItem(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    focusScale: Float = 1.1f,
    color: Color = MaterialTheme.colorScheme.primary,
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    border: Border = Border.None,
    elevation: Dp = 20.dp,
    content: @Composable BoxScope.() -> Unit
) {
    Surface(
        onClick = { onClick() },
        modifier = modifier.fillMaxWidth(),
        shape = ClickableSurfaceDefaults.shape(
            shape = ShapeDefaults.Small, focusedShape = ShapeDefaults.Small
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = focusScale),
        border = ClickableSurfaceDefaults.border(
            border = border, focusedBorder = Border(BorderStroke(2.dp, color))
        ),
        glow = ClickableSurfaceDefaults.glow(
            focusedGlow = Glow(color, elevation)
        ),
        color = ClickableSurfaceDefaults.color(
            color = backgroundColor,
            focusedColor = backgroundColor
        ),
        contentColor = ClickableSurfaceDefaults.contentColor(
            color = backgroundColor,
            focusedColor = backgroundColor
        ),
        content = { content() }
    )
}

/**
 * The styling matches FocusableItem, but the caller's modifier is passed unchanged, so the item
 * keeps its own size instead of filling the width.
 */
@Composable
fun UnstretchedFocusableItem(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    focusScale: Float = 1.1f,
    color: Color = MaterialTheme.colorScheme.primary,
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    border: Border = Border.None,
    elevation: Dp = 20.dp,
    content: @Composable BoxScope.() -> Unit
) {
    Surface(
        onClick = { onClick() },
        modifier = modifier,
        shape = ClickableSurfaceDefaults.shape(
            shape = ShapeDefaults.Small, focusedShape = ShapeDefaults.Small
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = focusScale),
        border = ClickableSurfaceDefaults.border(
            border = border, focusedBorder = Border(BorderStroke(2.dp, color))
        ),
        glow = ClickableSurfaceDefaults.glow(
            focusedGlow = Glow(color, elevation)
        ),
        color = ClickableSurfaceDefaults.color(
            color = backgroundColor,
            focusedColor = backgroundColor
        ),
        contentColor = ClickableSurfaceDefaults.contentColor(
            color = backgroundColor,
            focusedColor = backgroundColor
        ),
        content = { content() }
    )
}

/**
 * Maps the current connection's RSSI to a drawable id. For example, -49 gives signal_1, -50 gives
 * signal_2 and -85 gives signal_4. Zero, positive values and anything at or below -100 fall to
 * signal_5.
 */
fun Context.checkWifiState(): Int {
    val context = this
    // The service is taken from applicationContext rather than the receiver, so any context,
    // including a wrapper, can call this.
    val wifiManager =
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val wifiInfo = wifiManager.connectionInfo
    val level = wifiInfo.rssi
    val wifiIcon = when {
        (level > -50 && level < 0) -> R.drawable.icon__signal_1
        (level > -70 && level <= -50) -> R.drawable.icon__signal_2
        (level > -80 && level <= -70) -> R.drawable.icon__signal_3
        (level > -100 && level <= -80) -> R.drawable.icon__signal_4
        else -> R.drawable.icon__signal_5
    }
    return wifiIcon
}

fun format(time: Long, pattern: String?): String? {
    var milSecond = time
    // Zero is treated as "no time" and gives an empty string rather than the epoch.
    if (milSecond == 0L) {
        return ""
    }
    // 10-digit timestamps are in seconds
    val length = milSecond.toString().length
    if (length == 10) {
        milSecond *= 1000
    }
    // After scaling, only 13-digit millisecond values are formatted. An 11- or 12-digit input, or
    // a 10-digit one that fails the check above, returns "".
    if (milSecond.toString().length != 13) {
        return ""
    }
    // The output uses the device's default zone and locale, so the same input can render
    // differently on other devices.
    val timeZone = TimeZone.getDefault()
    val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
    simpleDateFormat.timeZone = timeZone
    val date = Date(milSecond)
    return simpleDateFormat.format(date)
}

/**
 * Encodes content as a QR code using UTF-8 and paints a width×height pixel array. It returns null
 * only when the encoder throws WriterException.
 */
fun generateBitmap(content: String?, width: Int, height: Int): Bitmap? {
    val writer = QRCodeWriter()
    val hints: MutableMap<EncodeHintType, Any> = HashMap()
    hints[EncodeHintType.CHARACTER_SET] = "utf-8"
    return try {
        val matrix: BitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                if (matrix.get(x, y)) {
                    // 0x000000 is black for dark modules and -1 (all bits set) is white for light
                    // ones. RGB_565 has no alpha, so the zero alpha byte of 0x000000 does not
                    // matter.
                    pixels[y * width + x] = 0x000000
                } else {
                    pixels[y * width + x] = -1
                }
            }
        }
        // The stride equals width because the pixel array packs rows end to end at index y * width
        // + x.
        Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565)
    } catch (e: WriterException) {
        e.printStackTrace()
        null
    }
}

/**
 * Unwraps ContextWrapper layers recursively until a MainActivity is found. It returns null when
 * the chain ends at a context that is neither a MainActivity nor a wrapper.
 */
fun Context.getActivity(): MainActivity? {
    return when (this) {
        is MainActivity -> this
        is ContextWrapper -> baseContext.getActivity()
        else -> null
    }
}

/**
 * First tries the market: URI, limited to the Play Store package. Failing that, it opens the https
 * store page in any handler, and failing both it shows a toast. The catch covers a start that
 * fails even after resolveActivity matched.
 */
fun gotoStoreWithoutDialog(context: Context) {
    try {
        val intent = Intent(Intent.ACTION_VIEW)
        val packageName = context.packageName
        intent.data = Uri.parse("market://details?id=$packageName")
        // NEW_TASK lets this start from a non-Activity context such as the application.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.setPackage("com.android.vending")
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            val browserIntent = Intent(Intent.ACTION_VIEW)
            browserIntent.data =
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            if (browserIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(browserIntent)
            } else {
                Toast.makeText(context.applicationContext, R.string.update_text, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(context.applicationContext, R.string.update_text, Toast.LENGTH_SHORT).show()
    }
}

/**
 * Attaching this connection makes the wrapped content absorb horizontal scroll before its children
 * see it.
 */
fun consumeHorizontalScroll(modifier: Modifier) = modifier.nestedScroll(horizontalScrollConsumer)

/**
 * Attaching this connection makes the receiver absorb vertical scroll before its children see it,
 * so children only get horizontal scroll.
 */
fun Modifier.disableVerticalPointerInputScroll() = nestedScroll(verticalScrollConsumer)

/**
 * onPreviewKeyEvent runs before the focused child handles the key, so returning true here also
 * stops default focus movement. When a callback is null, its keys reach else and return false,
 * leaving normal navigation in place.
 */
fun Modifier.handleDPadKeyEvents(
    onLeft: (() -> Unit)? = null,
    onRight: (() -> Unit)? = null,
    onEnter: (() -> Unit)? = null
): Modifier = onPreviewKeyEvent { keyEvent ->
    fun KeyEvent.isKeyUp(): Boolean = this.action == KeyEvent.ACTION_UP

    // A key with a handler is consumed on both down and up; the handler runs on key up
    when {
        // Keys outside DPadKeys are never consumed, whatever callbacks were supplied.
        !DPadKeys.contains(keyEvent.nativeKeyEvent.keyCode) -> false
        onLeft != null && keyEvent.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT -> {
            if (keyEvent.nativeKeyEvent.isKeyUp()) onLeft.invoke()
            true
        }

        onLeft != null && keyEvent.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT -> {
            if (keyEvent.nativeKeyEvent.isKeyUp()) onLeft.invoke()
            true
        }

        onRight != null && keyEvent.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT -> {
            if (keyEvent.nativeKeyEvent.isKeyUp()) onRight.invoke()
            true
        }

        onRight != null && keyEvent.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_SYSTEM_NAVIGATION_RIGHT -> {
            if (keyEvent.nativeKeyEvent.isKeyUp()) onRight.invoke()
            true
        }

        onEnter != null && keyEvent.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER -> {
            if (keyEvent.nativeKeyEvent.isKeyUp()) onEnter.invoke()
            true
        }

        onEnter != null && keyEvent.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_ENTER -> {
            if (keyEvent.nativeKeyEvent.isKeyUp()) onEnter.invoke()
            true
        }

        onEnter != null && keyEvent.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER -> {
            if (keyEvent.nativeKeyEvent.isKeyUp()) onEnter.invoke()
            true
        }

        else -> false
    }
}

/**
 * Without a distinct JVM name, this extension and the top-level format(Long, String?) would both
 * compile to format(long, String) in the same class and clash.
 */
@JvmName("formatLong")
fun Long.format(pattern: String): String? = format(this, pattern)

/**
 * Without a distinct JVM name, this would share the JVM signature getActivity(Context) with the
 * extension above.
 */
@JvmName("getActivityOf")
fun getActivity(context: Context): MainActivity? = context.getActivity()
