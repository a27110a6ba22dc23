package com.fenlabex.common.event

/**
 * updateMessage通知
 */
data class UpdateMessageEvent(val isUpdateMessageEvent: Boolean? = false)
