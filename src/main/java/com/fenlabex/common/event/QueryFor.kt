/*
 * These are plain Int constants, not an enum, so any Int is accepted wherever these codes are
 * expected.
 */
package com.fenlabex.common.event

object QueryFor {
    const val INIT=0//首次加载时查询
    const val COMMON=1 //其它情况查询
}
