/*
 * Shows the app list held by the AppInit singleton in a non-checkable adapter and lets the user
 * toggle whether system apps are included. A toggle flips the singleton's flag and shows a loading
 * indicator. The list reloads, and the loading indicator is dismissed, only when an AppListEvent
 * is received.
 */
package com.belmemex.fenlabex.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmemex.fenlabex.tv.R;
import com.belmemex.fenlabex.tv.adapter.AppAdapter;
import com.belmemex.fenlabex.tv.event.app.AppListEvent;
import com.belmemex.fenlabex.tv.manager.AppInit;
import com.brivotra.shadowsocks.entity.RspAppWall;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickStartActivity extends TvContainerActivity {


    private RecyclerView appRecycler;
    private AppAdapter appAdapter;
    private TextView systemToggle;

    private void loadAppList() {
        List<RspAppWall.Entity> list = AppInit.getInstance().getAppList();
        appAdapter.setApps(list);
    }


    /**
     * The label names the action the next click takes: "hide" while system apps are shown, "show"
     * otherwise.
     */
    private void refreshSystemToggle() {
        if (AppInit.getInstance().isShowSystemApps()) {
            systemToggle.setText(R.string.hide_sys_app);
        } else {
            systemToggle.setText(R.string.show_sys_app);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, QuickStartActivity.class);
        context.startActivity(intent);
    }

    /**
     * Runs on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAppList(AppListEvent event) {
        dismissLoading();
        loadAppList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_start;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        loadAppList();
        // Gives the list initial focus so directional navigation starts there.
        appRecycler.requestFocus();
        refreshSystemToggle();

    }

    @Override
    protected void bindViews() {
        appRecycler = findViewById(R.id.settingRoot);
        systemToggle = findViewById(R.id.tv_system);
        systemToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading stays up until refreshAppList receives the event.
                showLoading(R.string.loading, true);
                AppInit.getInstance().setShowSystemApps(!AppInit.getInstance().isShowSystemApps());
                refreshSystemToggle();
            }
        });

        appAdapter = new AppAdapter(this);
        // Entries are shown without checkboxes.
        appAdapter.setCheckable(false);
        appRecycler.setAdapter(appAdapter);

    }

}
