/*
 * Groups the proxy, direct and reject domain lists; each is mutable and null until set.
 */
package com.fenlabex.common.repo.model

data class Domains(
    var proxyList: List<String>? = null,
    var directList: List<String>? = null,
    var rejectList: List<String>? = null
)
