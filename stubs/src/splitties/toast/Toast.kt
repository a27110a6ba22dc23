// Stand-in for splitties-toast (com.louiscad.splitties:splitties-toast, not served here):
// createToast, called both as an extension and with the context first; hands on to Toast.makeText.
package splitties.toast

import android.content.Context
import android.widget.Toast

fun Context.createToast(text: CharSequence, duration: Int): Toast = Toast.makeText(this, text, duration)

fun Context.createToast(msgResId: Int, duration: Int): Toast = Toast.makeText(this, msgResId, duration)

@JvmName("createToastIn")
fun createToast(context: Context, text: CharSequence, duration: Int): Toast = context.createToast(text, duration)

@JvmName("createToastIn")
fun createToast(context: Context, msgResId: Int, duration: Int): Toast = context.createToast(msgResId, duration)
