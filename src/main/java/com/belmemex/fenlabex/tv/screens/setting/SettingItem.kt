/*
 * Describes one settings entry: its id, its label string resource and an optional icon resource.
 */
package com.belmemex.fenlabex.tv.screens.setting

data class SettingItem(
  val id: String,
  val textId: Int,
  val icon: Int? = null,
)
