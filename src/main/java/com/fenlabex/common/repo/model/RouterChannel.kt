/*
 * Names a channel with a changeable selected flag and optional Channel5G and Channel24G settings.
 */
package com.fenlabex.common.repo.model

data class RouterChannel(
    val channelName: String,
    var selected: Boolean,
    val channel5G: Channel5G? = null,
    val channel24G: Channel24G? = null
)
