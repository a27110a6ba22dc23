/*
 * Holds no state; implementing LineAction makes it the receiver that withAction expects.
 */
package com.belmemex.fenlabex.tv.screens.line

import androidx.lifecycle.ViewModel

class LineScreenViewModel:ViewModel(), LineAction {

}
