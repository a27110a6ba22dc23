/*
 * Event asking the screens to load the user's info again.
 */
package com.fenlabex.common.event

class UpdateUserInfoEvent
