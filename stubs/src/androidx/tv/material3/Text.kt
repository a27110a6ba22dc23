// Stand-in for androidx.tv:tv-material (not served here): Text and Icon, handed on to Compose
// material3, which reads the content colour the TV Surface provides.
package androidx.tv.material3

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle

/**
 * Unlike tv-material's Text, no fontWeight, overflow, softWrap or onTextLayout parameter, and
 * style defaults to Compose material3's LocalTextStyle, not tv-material's.
 */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current
) = androidx.compose.material3.Text(
    text, modifier, color, fontSize = fontSize,
    textDecoration = textDecoration, textAlign = textAlign, maxLines = maxLines, style = style
)

@Composable
fun Icon(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current
) = androidx.compose.material3.Icon(painter, contentDescription, modifier, tint)
