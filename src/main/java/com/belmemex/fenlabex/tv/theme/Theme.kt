/*
 * Supplies the app's Material 3 theme, picking the dark or light color scheme from darkTheme (the
 * system setting by default). It then overrides LocalDensity for all content, so dp sizes scale
 * with the display's pixel width instead of its physical density.
 */
package com.belmemex.fenlabex.tv.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

/**
 * Only primary, secondary and tertiary are set; every other color role keeps the darkColorScheme
 * default.
 */
private val DarkColorScheme = darkColorScheme(
    primary = Purple80,
    secondary = PurpleGrey80,
    tertiary = Pink80
)

private val LightColorScheme = lightColorScheme(
    primary = Primary,
    secondary = Secondary,
    tertiary = Tertiary,
    onTertiary = Transparent,
    background = BackgroundColor,
    surface = SurfaceColor
)

@Composable
fun FenlabexTvTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    // Read outside MaterialTheme so the original fontScale can be carried into the new Density,
    // keeping the user's text size setting.
    val currentDensity = LocalDensity.current
    val displayMetrics = LocalContext.current.resources.displayMetrics
    // One dp becomes winWidth/1920 pixels, so a 1920dp-wide layout fills the screen; on a
    // 1280px-wide display the density is about 0.667.
    val winWidth = displayMetrics.widthPixels

    MaterialTheme(
        colorScheme = colorScheme,
        shapes = Shapes(),
        typography = Typography,
        content = {
            // Scale density so that the layout is designed against a 1920px wide screen
            CompositionLocalProvider(
                LocalDensity provides Density(
                    winWidth / 1920f,
                    currentDensity.fontScale
                )
            ) {
                content()
            }
        }
    )
}
