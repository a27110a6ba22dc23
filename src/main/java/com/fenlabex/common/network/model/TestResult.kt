/*
 * Wraps a single string payload in an immutable data class with value equality.
 */
package com.fenlabex.common.network.model

data class TestResult(
    val data: String
)
