/*
 * Holds one drawer entry: an id, a label string resource and an optional drawable icon.
 */
package com.belmemex.fenlabex.tv.screens.main.drawer

data class DrawerMenuItem(val id: String, val textId: Int, val icon: Int? = null)
