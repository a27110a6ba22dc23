package com.fenlabex.common.event

/**
 * @param queryForShow 查询谷歌商品详情的目的
 * @param isNeedShowDialogInHomeFragment 是否在首页显示弹窗
 */
data class QueryGoogleSkiDetail(val queryForShow: Int, val showRule: Int, val isNeedShowDialogInHomeFragment: Boolean = false)
