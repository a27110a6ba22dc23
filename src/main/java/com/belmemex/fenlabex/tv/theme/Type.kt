/*
 * Material 3 typography with every text style left at library defaults.
 */
package com.belmemex.fenlabex.tv.theme

import androidx.compose.material3.Typography

val Typography = Typography()
