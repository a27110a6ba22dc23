/*
 * Event sent when the TV activity was created again (after a language change or a recreate).
 */
package com.fenlabex.common.event

class UpdateTvActivityEvent
