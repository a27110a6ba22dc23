/*
 * The clash service's settings store. The configuration module opens one for its service; no
 * setting of it is read or written in this service.
 */
package com.github.kr328.clash.service.store

import android.content.Context

class ServiceStore(val context: Context)
