package com.belmemex.fenlabex.tv.theme

import androidx.compose.ui.graphics.Color

/** The screen background; the connect ring's mask arcs are painted in it. */
val backgroundColor = BackgroundColor
val secondary = Secondary

val connectViewArcAColor = Color(0xFF02CBFC)
val connectViewArcBColor = Color(0xFF46EEAA)
val connectViewArcCColor = Color(0xFFEEEEEE)
val connectViewArcDColor = Color(0xFFFFDF40)

val delayGreenDarkColor = Color(0xFF1F8A5B)
val delayRedColor = Color(0xFFFF5252)
val delayRedDarkColor = Color(0xFFB3261E)
val delayYellowColor = Color(0xFFFFDF40)
val delayYellowDarkColor = Color(0xFFB8960C)
val lineItemSelected = Color(0xFF00A3D5)
