/*
 * Tags for lines: group, quality, delay and recently used.
 */
package com.fenlabex.proxy.lines

enum class LineTag {
    GROUP,   // 表示分组（Group）
    GOOD,    // 表示质量（Good）
    DELAY,   // 表示延迟（Delay）
    RECENT   // 表示最近使用（Recently Used）
}
