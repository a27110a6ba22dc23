/*
 * Mutable data for one app row: name, icon, package, list position, and system and proxy flags.
 */
package com.fenlabex.common.entity

import android.graphics.drawable.Drawable

data class AppModel(
    var name: String,
    var icon: Drawable,
    var packages: String,
    var position:Int,
    var isSystem: Boolean,
    var isProxy:Boolean = false //true表示包名在代理列表

)
