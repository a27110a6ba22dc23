/*
 * Lets the user pick a routing mode from a horizontal list: bypass-China (uid 0), global (1), GTS
 * (2), per-app (3) and, when AppConfig enables it, media (4). loadCurrentMode maps the current
 * AppConfig state to one uid, and buildModeItems marks that item as selected and hands the list to
 * ModeAdapter. The adapter's click listener writes the new LineMode, resets ContactProvider's
 * setting items and posts RouteChangedEvent, finishing in most branches. Per-app mode instead
 * opens AppListTVActivity and finishes only when that returns RESULT_OK.
 */
package com.belmemex.fenlabex.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordevio.core.log.Logger;
import com.tordevio.core.utils.AppUtils;
import com.tordevio.core.utils.ToastUtils;
import com.belmemex.fenlabex.tv.R;
import com.belmemex.fenlabex.tv.adapter.ModeAdapter;
import com.belmemex.fenlabex.tv.model.ContactProvider;
import com.belmemex.fenlabex.tv.model.ModeItem;
import com.belmemex.fenlabex.tv.utils.StatUtils;
import com.dralarex.shadowsocks.Constants;
import com.brivotra.shadowsocks.config.AppConfig;
import com.brivotra.shadowsocks.entity.LineMode;
import com.brivotra.shadowsocks.entity.conf.ProxyAppInfo;
import com.brivotra.shadowsocks.event.RouteChangedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModeSelectActivity extends TvContainerActivity {
    /**
     * Request code for AppListTVActivity. onActivityResult reacts only to this code together with
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_APP_LIST = 999;
    private ModeAdapter modeAdapter;
    private RecyclerView modeList;
    private List<ModeItem> modeItems = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, ModeSelectActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LineMode.APP was already set before the app list opened, so this branch only refreshes
        // setting items, announces the route change and closes. A cancelled list leaves
        // LineMode.APP set and this screen open.
        if (requestCode == REQUEST_CODE_APP_LIST && resultCode == RESULT_OK) {
            ContactProvider.resetSettingItemList();
            EventBus.getDefault().q(new RouteChangedEvent());
            finish();
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        loadCurrentMode();
    }

    @Override
    protected void bindViews() {
        modeList = ((RecyclerView) findViewById(R.id.settingRoot));
        modeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        modeAdapter = new ModeAdapter(this);
        modeAdapter.setOnModeClickListener(new ModeAdapter.OnModeClickListener() {
            @Override
            public void onModeClick(int uid) {
                Logger.w("uid ==> " + uid);
                // uid values match the ones given to ModeItem in buildModeItems. Any uid other
                // than 0, 2, 3 or 4 (in practice 1) selects global.
                if (uid == 2) {
                    AppConfig.getInstance().setLineMode(LineMode.GTS);
                    EventBus.getDefault().q(new RouteChangedEvent());
                    ContactProvider.resetSettingItemList();
                    finish();
                } else if (uid == 3) {
                    // Per-app mode needs Lollipop or later. Older devices get a toast and stay on
                    // this screen with the mode unchanged.
                    if (AppUtils.isLollipopOrAbove()) {
                        AppConfig.getInstance().setLineMode(LineMode.APP);
                        Intent intent = new Intent(ModeSelectActivity.this, AppListTVActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_APP_LIST);
                    } else {
                        ToastUtils.show(ModeSelectActivity.this, getString(R.string.support_lollipoporabove), Toast.LENGTH_SHORT);
                    }

                } else if (uid == 0) {
                    // Choosing bypass again while it is already active skips the save, the stat
                    // event, the reset and finish. RouteChangedEvent is still posted and the
                    // screen stays open; the global branch below behaves the same way.
                    if (!AppConfig.getInstance().isBypassChnMode()) {
                        AppConfig.getInstance().setLineMode(LineMode.BYPASS_CHN);
                        HashMap<String, String> value = new HashMap<>();
                        value.put("type", "BYPASS_CHN");
                        StatUtils.onEvent(ModeSelectActivity.this, "route_result", value);
                        ContactProvider.resetSettingItemList();
                        finish();

                    }
                    EventBus.getDefault().q(new RouteChangedEvent());
                } else if (uid == 4) {
                    // Unlike bypass and global, media finishes the screen even when it is already
                    // active.
                    if (!AppConfig.getInstance().isMediaMode()) {
                        AppConfig.getInstance().setLineMode(LineMode.MEDIA);
                        HashMap<String, String> value = new HashMap<>();
                        value.put("type", "MEDIA");
                        StatUtils.onEvent(ModeSelectActivity.this, "route_result", value);
                        ContactProvider.resetSettingItemList();
                        finish();

                    } else {
                        Logger.w("select media but has select");
                        finish();
                    }
                    EventBus.getDefault().q(new RouteChangedEvent());

                } else {
                    if (!AppConfig.getInstance().isGlobalMode()) {
                        AppConfig.getInstance().setLineMode(LineMode.GLOBAL);
                        HashMap<String, String> value = new HashMap<>();
                        value.put("type", "ALL");
                        StatUtils.onEvent(ModeSelectActivity.this, "route_result", value);
                        ContactProvider.resetSettingItemList();
                        finish();
                    }
                    EventBus.getDefault().q(new RouteChangedEvent());

                }

            }
        });
        modeList.setAdapter(modeAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mode_select;
    }

    private void loadCurrentMode() {
        // Checks run in a fixed priority: GTS, then per-app (isProxyApp), then the bypass route,
        // then media, with global as the fallback. For example, a config in GTS mode that also has
        // isProxyApp true is shown as GTS.
        ProxyAppInfo app = AppConfig.getInstance().getProxyAppInfo();
        int currentMode;
        if (AppConfig.getInstance().isGtsMode()) {
            currentMode = 2;
        } else if (app.isProxyApp) {
            currentMode = 3;
        } else if (Constants.Route.BYPASS_CHN.equals(AppConfig.getInstance().getRoute())) {
            currentMode = 0;
        } else if (AppConfig.getInstance().isMediaMode()) {
            currentMode = 4;
        } else {
            currentMode = 1;
        }
        buildModeItems(currentMode);
    }

    /**
     * Wraps the selected mode's label in R.string.selected and builds items in uid order 0 to 4,
     * so a list position equals its uid whenever the earlier items are present. The media item is
     * added only when AppConfig enables it.
     */
    private void buildModeItems(int selectedUid) {
        modeItems.clear();
        String global_cn = getString(R.string.setting_cn);
        String global_full = getString(R.string.setting_global);
        String royal = getString(R.string.setting_app2);
        String global = getString(R.string.setting_gts);
        String media = getString(R.string.setting_ssw);
        if (selectedUid == 0) {
            global_cn = getString(R.string.selected, getString(R.string.setting_cn));
        } else if (selectedUid == 1) {
            global_full = getString(R.string.selected, getString(R.string.setting_global));
        } else if (selectedUid == 2) {
            global = getString(R.string.selected, getString(R.string.setting_gts));
        } else if (selectedUid == 3) {
            royal = getString(R.string.selected, getString(R.string.setting_app2));
        } else if (selectedUid == 4) {
            media = getString(R.string.selected, getString(R.string.setting_ssw));
        }
        modeItems.add(new ModeItem(0, global_cn, getString(R.string.mode_txt_cn), R.drawable.shadow_bg_mode_green, R.color.tv_green_dark, R.color.tv_green));

        modeItems.add(new ModeItem(1, global_full, getString(R.string.mode_txt_glogal), R.drawable.shadow_bg_mode_blue, R.color.good_color_blue_dark, R.color.good_color_blue));
        modeItems.add(new ModeItem(2, global, getString(R.string.mode_txt_gts), R.drawable.shadow_bg_mode_red, R.color.good_color_red_dark, R.color.good_color_red));
        modeItems.add(new ModeItem(3, royal, getString(R.string.mode_txt_app), R.drawable.shadow_bg_mode_yellow, R.color.good_color_yellow_dark, R.color.good_color_yellow));
        if (AppConfig.getInstance().isMediaEnabled()) {
            modeItems.add(new ModeItem(4, media, getString(R.string.setting_ssw_detail), R.drawable.shadow_bg_mode_media, R.color.mode_media_txt_color_dark, R.color.mode_media_txt_color));
        }

        modeAdapter.setData(modeItems, selectedUid);
        // selectedUid is passed here as a list position. Because items are added in uid order,
        // position and uid agree.
        modeList.C1(selectedUid);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
