// Stand-in for HtmlSpanner (net.nightwhistler.htmlspanner, not served here): HTML read from a
// Reader into styled text, handed on to android.text.Html.
package net.nightwhistler.htmlspanner

import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import java.io.Reader

class HtmlSpanner {
    fun fromHtml(reader: Reader): Spannable =
        SpannableStringBuilder(Html.fromHtml(reader.readText(), Html.FROM_HTML_MODE_LEGACY))
}
