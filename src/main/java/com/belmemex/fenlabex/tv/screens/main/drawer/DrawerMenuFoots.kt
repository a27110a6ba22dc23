/*
 * Draws the drawer footer as a column of two labels, one for contact service and one for language,
 * each sized from the visible flag. The column width follows visible: 480dp when true and 160dp
 * when false. Each label sits inside AnimatedVisibility, so when visible turns false the labels
 * animate out while the width changes to 160dp at once. The label text comes straight from string
 * resources rather than from DrawerMenuData.drawerMenuFoots.
 */
package com.belmemex.fenlabex.tv.screens.main.drawer

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.belmemex.fenlabex.tv.R

@Composable
fun MenuFoots(visible: Boolean = true) {

    // The focusable modifier makes the whole column a single focus target, so D-pad focus lands on
    // the footer as one unit rather than on each label.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .width(if (visible) 480.dp else 160.dp)
            .focusable()
    ) {
        AnimatedVisibility(
            modifier = Modifier.height(100.dp),
            visible = visible
        ) {
            Text(
                text = stringResource(id = R.string.contact_service),
                modifier = Modifier.padding(15.dp),
                fontSize = 32.sp,
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
        }
        AnimatedVisibility(
            modifier = Modifier.height(100.dp),
            visible = visible
        ) {
            // This label uses 20dp padding where the first uses 15dp, so the two rows are inset
            // differently inside their 100dp slots.
            Text(
                text = stringResource(id = R.string.language),
                modifier = Modifier.padding(20.dp),
                fontSize = 32.sp,
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
        }
    }

}
