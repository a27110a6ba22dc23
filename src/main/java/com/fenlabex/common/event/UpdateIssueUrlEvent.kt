/*
 * Event carrying a nullable issue url, which every caller must pass.
 */
package com.fenlabex.common.event

data class UpdateIssueUrlEvent(val url: String?)
