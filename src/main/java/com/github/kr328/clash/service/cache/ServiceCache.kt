/*
 * In-memory state of the clash service: the name of the proxy now in use in the current group.
 */
package com.github.kr328.clash.service.cache

class ServiceCache {
    @Volatile
    var nowUsingChannelName: String = ""
}
