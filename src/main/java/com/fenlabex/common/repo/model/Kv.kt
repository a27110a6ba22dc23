/*
 * One key/value field of a log record; the value is updated in place while the record is built.
 */
package com.fenlabex.common.repo.model

data class Kv(val key: String, var value: String)
