/*
 * One uploaded log record: its fields and its time in epoch seconds.
 */
package com.github.kr328.clash.service.repo.model

data class Log(
    val contents: List<Kv>,
    val time: Int
)
