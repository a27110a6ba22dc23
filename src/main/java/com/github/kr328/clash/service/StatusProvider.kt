/*
 * Process-wide status of the clash service: the name of the profile (line) loaded last.
 */
package com.github.kr328.clash.service

object StatusProvider {
    @Volatile
    var currentProfile: String? = null
}
