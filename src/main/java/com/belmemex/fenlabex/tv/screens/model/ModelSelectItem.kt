/*
 * One model choice: id string, title and content string resources, accent colour.
 */
package com.belmemex.fenlabex.tv.screens.model

import androidx.compose.ui.graphics.Color

data class ModelSelectItem(
    val id: String,
    val title: Int,
    val content: Int,
    val color: Color
)
