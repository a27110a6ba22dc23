/*
 * Loads the installed apps and the saved per-app proxy selection on a background task, then posts
 * back to the main thread to hand both to the adapter. Each switch toggle updates the adapter's
 * checked state for that row. When the activity pauses after loading has finished, the adapter's
 * list is written back into the proxy app config. Leaving by back or destroy sets RESULT_OK with
 * no data.
 */
package com.belmemex.fenlabex.tv.activity;

import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.tordevio.core.log.Logger;
import com.tordevio.core.util.AppUtils;
import com.tordevio.core.util.task.TaskScheduler;
import com.belmemex.fenlabex.tv.adapter.AppListAdapter;
import com.brivotra.shadowsocks.config.AppConfig;
import com.brivotra.shadowsocks.entity.conf.ProxyAppInfo;
import com.suke.widget.SwitchButton;

import java.util.List;

/**
 * App列表设置
 */

public class AppListTVActivity extends TvContainerActivity implements SwitchButton.OnCheckedChangeListener {
    private RecyclerView appList;
    private AppListAdapter adapter;
    private ProxyAppInfo proxyAppInfo = new ProxyAppInfo();
    /**
     * Stays false until the adapter has been filled, so a pause before loading finishes does not
     * save the adapter's data over the stored selection.
     */
    private boolean appListLoaded = false;

    /**
     * Created while the activity is constructed, so it posts to the main thread; the background
     * task uses it to reach the views.
     */
    public Handler handler = new Handler();

    private void loadAppList() {
        showLoadingMessage(getString(com.belmemex.fenlabex.tv.R.string.loading), true);
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // Replaces the field from the worker thread; onPause later saves this same object
                // with the adapter's list set into it.
                proxyAppInfo = AppConfig.getInstance().getProxyAppInfo();
                final List appInfos = AppUtils.getInstalledApps(getPackageName(), getPackageManager());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        Logger.debug("jimmy appInfos " + appInfos.size());
                        adapter.setData(appInfos, proxyAppInfo.getApps());
                        appListLoaded = true;
                    }
                });

            }
        });
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // The row position is read from the switch's tag, so the adapter has to store it there as
        // an Integer when binding the row.
        Integer pos = (Integer) view.getTag();
        adapter.setChecked(pos, isChecked);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(RESULT_OK);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (!appListLoaded) {
            return;
        }
        // Copies the adapter's current list, with any toggles applied, into the config object
        // before it is saved.
        proxyAppInfo.setApps(adapter.data);
        AppConfig.getInstance().saveProxyAppInfo(proxyAppInfo);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        loadAppList();
    }

    @Override
    protected void bindViews() {
        appList = (RecyclerView) findViewById(com.belmemex.fenlabex.tv.R.id.settingRoot);
        adapter = new AppListAdapter(this);
        appList.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return com.belmemex.fenlabex.tv.R.layout.activity_app_list_v2;
    }
}
