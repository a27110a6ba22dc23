/*
 * Connection-time record read by the connection info upload.
 */
package com.github.kr328.clash.service.model

class TrafficUploadInfo {
    /** Connected duration in seconds, as text. */
    var i: String = ""

    /** Time the record was taken, epoch seconds, as text. */
    var h: String = ""
}
