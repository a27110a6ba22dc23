/*
 * Colour constants for the theme, each a 32-bit ARGB value whose top byte is alpha.
 */
package com.belmemex.fenlabex.tv.theme

import androidx.compose.ui.graphics.Color

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Primary = Color(0xFF02CBFC)
val Secondary = Color(0xFF1A3A6B)
val Tertiary = Color(0xFFFFDF40)
val Transparent = Color(0x00000000)
val BackgroundColor = Color(0xFF072655)
val SurfaceColor = Color(0xFF0D3470)

