package com.fenlabex.common.event

/**
 * 更新消息红点的事件
 */
data class UpdateRedDotInMessageEvent(
    var isUpdate: Boolean? = false
)
