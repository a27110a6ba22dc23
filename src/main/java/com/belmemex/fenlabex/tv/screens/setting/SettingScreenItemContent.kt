/*
 * Renders one settings grid cell as a focusable item: an icon, or a switch when there is no icon,
 * then a label, both tinted by a per-cell color state. The index picks the SettingItem. Helper
 * functions supply the click, focus-change, focus-property and key-event handlers, which are
 * chained onto the FocusableItem modifier. The view model's currentSelectedItem decides which cell
 * carries settingFocusRequester, and its model value picks the Model item's label.
 */
package com.belmemex.fenlabex.tv.screens.setting

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.grid.TvLazyGridItemScope
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.utils.FocusableItem

/**
 * Holds the list, view model, focus requesters, page-index state and context that every grid cell
 * shares, so the grid calls this one instance once per index.
 */
class SettingScreenItemContent(val items:List<SettingItem>,val settingViewModel: SettingViewModel,val settingFocusRequester: FocusRequester,val currentPageIndexState: MutableState<Int>,val focusRequester: FocusRequester,val context: Context) {
    @Composable
    operator fun invoke(
        itemScope: TvLazyGridItemScope,
        index: Int
    ) {

        val  item=items[index]
        // Starting tint for the icon and label; the focus callback receives this state so it can
        // change the color.
        val itemColors=remember { mutableStateOf(Color(0x60EEEEEE))  }

        // Remembered per cell and handed to the click handler; the Switch below only reads it.
        val  onSwitchBoolean = remember { mutableStateOf(false) }

        val onSwitchChange = settingItemClick(item, settingFocusRequester, context = context, onSwitchBoolean = onSwitchBoolean, settingViewModel = settingViewModel)

        // Only the cell whose id matches currentSelectedItem gets settingFocusRequester. At first
        // that is the item whose id equals SettingItems.Model.title, the view model's starting
        // value.
        val modifiers=Modifier.then(if(settingViewModel.currentSelectedItem.value ==item.id) Modifier.focusRequester(settingFocusRequester) else Modifier)
            .onFocusChanged(settingItemFocus(settingViewModel = settingViewModel, item = item, settingItemColor = itemColors))

        // Rebuilt only when a different page-index state object is passed in, not when the value
        // inside it changes.
        var focusProperties = remember(currentPageIndexState){settingItemFocusProperties(currentPageIndexState)}



        // Shadows the focusRequester property. The result is the handler for onPreviewKeyEvent,
        // rebuilt when the requester or the index changes.
        val focusRequester=remember(focusRequester,index){ settingItemKeyEvent(index,focusRequester)}

        FocusableItem(onClick = onSwitchChange, modifier =  modifiers.focusProperties(focusProperties).onPreviewKeyEvent (focusRequester)){

            Row (modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top){
                Spacer(modifier = Modifier.weight(0.5f))
                Column(modifier = Modifier.size(250.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                    Spacer(modifier = Modifier.weight(1f))

                    if(item.icon!=null){

                        Icon( modifier = Modifier.size(84.dp),painter = painterResource(item.icon), contentDescription = null,tint=itemColors.value)

                    }else{
                        // The empty callback means tapping the switch does nothing by itself; its
                        // position follows onSwitchBoolean.
                        Switch(checked = onSwitchBoolean.value, onCheckedChange = { }) // 无图标的条目只显示开关状态
                    }

                    Spacer(modifier = Modifier.weight(0.5f))

                    // Example: the Model item shows app_model when model is "smart_app" and
                    // global_model for any other value.
                    Text(color = itemColors.value,text = if (item.id== SettingItems.Model.title) {
                        if (settingViewModel.model.value=="smart_app") stringResource(R.string.app_model) else stringResource(R.string.global_model)
                    } else stringResource(item.textId), fontSize = 28.sp)

                    Spacer(modifier = Modifier.weight(1f))

                }
                Spacer(modifier = Modifier.weight(0.5f))
            }






        }

    }
}
