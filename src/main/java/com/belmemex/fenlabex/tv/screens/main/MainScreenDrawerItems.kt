package com.belmemex.fenlabex.tv.screens.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.DrawerValue
import androidx.tv.material3.Text
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.app.BuildEnv
import com.belmemex.fenlabex.tv.screens.main.drawer.DrawerMenuItem

/**
 * Label of a drawer menu item: its text, shown only while the drawer is open. The colour comes
 * from the drawer item (primary when selected).
 */
@Composable
internal fun DrawerItemLeading(drawerValue: DrawerValue, item: DrawerMenuItem) {
    AnimatedVisibility(visible = drawerValue == DrawerValue.Open) {
        Text(
            text = stringResource(id = item.textId),
            fontSize = 32.sp,
            maxLines = 1,
        )
    }
}

/**
 * Icon of a drawer menu item, always shown (it is all a closed drawer shows). The item of the
 * current page is tinted with the primary colour.
 */
@Composable
internal fun DrawerItemContent(item: DrawerMenuItem, mainViewModel: MainViewModel, index: Int) {
    item.icon?.let {
        Icon(
            painter = painterResource(id = it),
            contentDescription = stringResource(id = item.textId),
            modifier = Modifier.size(48.dp),
            tint = if (mainViewModel.currentPageIndex.value == index) MaterialTheme.colorScheme.primary else LocalContentColor.current
        )
    }
}

/**
 * Label of a footer item (contact service, language): text only, shown only while the drawer is
 * open, smaller than the menu items to fit the 50dp footer rows.
 */
@Composable
internal fun DrawerFootItemLeading(drawerValue: DrawerValue, item: DrawerMenuItem) {
    AnimatedVisibility(visible = drawerValue == DrawerValue.Open) {
        Text(
            text = stringResource(id = item.textId),
            fontSize = 24.sp,
            maxLines = 1,
        )
    }
}

/**
 * Bottom of the open drawer under the footer items: the app version, not focusable. Width
 * follows the drawer like the footer items (480dp open, 160dp closed).
 */
@Composable
internal fun DrawerFootAnimatedContent(drawerValue: DrawerValue) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.width(if (drawerValue == DrawerValue.Open) 480.dp else 160.dp)
    ) {
        Text(
            text = stringResource(id = R.string.version, BuildEnv.versionName(), BuildEnv.versionCode()),
            modifier = Modifier.padding(15.dp),
            color = Color(0xFF6C6E6E),
            fontSize = 20.sp,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
    }
}
