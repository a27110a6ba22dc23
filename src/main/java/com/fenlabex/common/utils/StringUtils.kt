/*
 * isSpace is true when every character is whitespace, including for an empty string.
 */
package com.fenlabex.common.utils

import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

fun String.isSpace(): Boolean {
    val l = length
    for (i in 0 until l) {
        if (!Character.isWhitespace(this[i])) {
            return false
        }
    }
    return true
}
@Throws(PatternSyntaxException::class)
fun String.stringFilter(): String {
    var str = this
    // 去掉中英文特殊符号，并去除首尾空白
    val regEx = "[`~!@#$%^&*()+=|{}':;\\\\,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？]"
    val p = Pattern.compile(regEx)
    val m = p.matcher(str)
    // The class holds only symbols; spaces and letters are kept, and only the ends are trimmed.
    str = m.replaceAll("").trim { it <= ' ' }
    return str
}
