/*
 * Reads an HTML file from the app's assets, turns it into styled text with HtmlSpanner and shows
 * it in tvContent of an inflated binding, centered on a full-size surface.
 */
package com.belmemex.fenlabex.tv.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.belmemex.fenlabex.tv.databinding.LayoutLocalHtmlBinding
import java.io.BufferedReader
import java.io.InputStreamReader
import net.nightwhistler.htmlspanner.HtmlSpanner

@Composable
fun LocalHtml(
    url: String? = "terms.html",
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current

    Surface {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // The caller's modifier sizes this view, not the Box; the update block below runs
            // after inflation and on recomposition, rereading the asset each time.
            AndroidViewBinding(
                modifier = modifier,
                factory = LayoutLocalHtmlBinding::inflate,
            ) {
                // A null url leaves the text view as inflated; a name missing from assets makes
                // open throw an IOException.
                val inputStream = url?.let { context.assets.open(it) } ?: return@AndroidViewBinding
                // use closes the reader, and with it the asset stream, even if parsing throws.
                BufferedReader(InputStreamReader(inputStream)).use { reader ->
                    val spanner = HtmlSpanner()
                    tvContent.text = spanner.fromHtml(reader)
                }
            }
        }
    }
}
