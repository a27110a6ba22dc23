/*
 * Draws the drawer header logo and reads drawerState.currentValue on each recomposition, so the
 * header resizes and swaps its image as the drawer opens and closes.
 */
package com.belmemex.fenlabex.tv.screens.main.drawer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.DrawerState
import androidx.tv.material3.DrawerValue
import coil.compose.AsyncImage
import com.belmemex.fenlabex.tv.R
import timber.log.Timber

/**
 * Width and logo both switch on drawerState.currentValue: open gives 480dp and icon_logo,
 * otherwise 140dp and fenlabex_logo.
 */
@Composable
fun MenuHeader(drawerState: DrawerState) {
    // The height is fixed at 100dp, and fillMaxHeight on the image scales the logo to that height
    // inside 20dp of horizontal padding.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .width(if (drawerState.currentValue == DrawerValue.Open) 480.dp else 140.dp)
            .height(100.dp)

    ) {
        // Logs each time the column content recomposes, which shows how often drawer state changes
        // redraw the header.
        Timber.tag("testDrawer").d("MenuHeader Column")
        // App icon
        AsyncImage(
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 0.dp)
                .fillMaxHeight(),
            model = if (drawerState.currentValue == DrawerValue.Open) R.drawable.icon_logo else R.drawable.fenlabex_logo,
            contentDescription = "App icon"
        )
    }
}
