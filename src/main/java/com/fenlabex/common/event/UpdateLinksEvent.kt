/*
 * Event carrying one non-null url; as a plain class, instances compare by identity.
 */
package com.fenlabex.common.event

class UpdateLinksEvent(
    val url: String
)
