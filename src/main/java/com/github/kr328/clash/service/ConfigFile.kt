/*
 * Names of the files the clash service keeps in filesDir.
 */
package com.github.kr328.clash.service

object ConfigFile {
    /**
     * The downloaded GeoIP database (MaxMind format) that RemoteService sideloads into the core.
     */
    const val REMOTE_GEOIP_FILE_NAME = "remote_Country.mmdb"
}
