/*
 * The certificates that the release client trusts for the API hosts, as PEM text. They are read
 * from the file that the "fenlabex.api.cert" setting names (the API server this build talks to).
 */
package com.fenlabex.common.network.util

import java.io.File

object Crt {
    fun getCrt(): List<String> {
        val path = System.getProperty("fenlabex.api.cert") ?: return emptyList()
        return Regex("-----BEGIN CERTIFICATE-----[\\s\\S]*?-----END CERTIFICATE-----")
            .findAll(File(path).readText()).map { it.value }.toList()
    }
}
