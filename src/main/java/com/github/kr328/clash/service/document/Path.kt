/*
 * Identifies a document location by an optional uuid, scope and relative segments, and renders it
 * as a slash-separated path.
 */
package com.github.kr328.clash.service.document

import java.util.UUID

data class Path(val uuid: UUID?, val scope: Scope?, val relative: List<String>?) {
    enum class Scope {
        Configuration,
        Providers,
    }

    /**
     * Each field is used only when the ones before it are set. No uuid gives "/", and a uuid with
     * Providers scope and ["a","b"] gives "/<uuid>/providers/a/b".
     */
    override fun toString(): String {
        return when (uuid) {
            null -> "/"
            else -> when (scope) {
                null -> "/$uuid"
                else -> {
                    val scopeName = when (scope) {
                        Scope.Configuration -> "config.yaml"
                        Scope.Providers -> "providers"
                    }
                    when (relative) {
                        null -> "/$uuid/$scopeName"
                        else -> "/$uuid/$scopeName/${relative.joinToString("/")}"
                    }
                }
            }
        }
    }
}
