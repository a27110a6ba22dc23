/*
 * Empty ViewModel subclass that holds no state and defines no members.
 */
package com.belmemex.fenlabex.tv.screens.boot

import androidx.lifecycle.ViewModel

class BootViewModel : ViewModel() { }
