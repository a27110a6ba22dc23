/*
 * Event carrying a nullable md5 string, which every caller must pass.
 */
package com.fenlabex.common.event

data class UpdateGeoIpEvent(val md5: String?)
