/*
 * PEM certificates that the service's API client pins. The first commit has neither this class nor
 * its certificates, so none is pinned: the list is empty.
 */
package com.github.kr328.clash.service.util

object Crt {
    val crt: List<String> = emptyList()
}
