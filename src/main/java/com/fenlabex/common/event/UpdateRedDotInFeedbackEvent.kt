package com.fenlabex.common.event

/**
 * 更新反馈红点的事件
 */
data class UpdateRedDotInFeedbackEvent(
    var isUpdate: Boolean? = false
)
