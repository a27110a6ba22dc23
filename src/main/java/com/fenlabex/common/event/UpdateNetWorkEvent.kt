/*
 * Event carrying a nullable network state string; instances compare by identity.
 */
package com.fenlabex.common.event

class UpdateNetWorkEvent(val networkState: String?)
