/*
 * Shows the list of server lines and returns the one the user picks to the calling activity as a
 * result. bindViews builds the list and marks the line currently selected in AppConfig.
 * initContent then fills the list from the cached response and calls loadLines, and it relies on
 * bindViews having already created lineAdapter. A successful request caches the lines, refreshes
 * the list and may start ping tests. A later PingFinishEvent reloads the list from AppConfig with
 * getLines(true).
 */
package com.belmemex.fenlabex.tv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tordevio.core.log.Logger;
import com.tordevio.core.util.CollectionUtils;
import com.tordevio.core.util.ToastUtils;
import com.belmemex.fenlabex.tv.R;
import com.belmemex.fenlabex.tv.adapter.LineAdapter;
import com.belmemex.fenlabex.tv.widget.recyclerview.VerticalRecyclerView;
import com.brivotra.shadowsocks.available.PingManager;
import com.brivotra.shadowsocks.entity.RspBase;
import com.brivotra.shadowsocks.entity.RspLine;
import com.brivotra.shadowsocks.helper.EventBusHelper;
import com.brivotra.shadowsocks.service.ping.PingTester;
import com.brivotra.shadowsocks.service.ping.event.PingFinishEvent;
import com.brivotra.shadowsocks.net.ApiClient;
import com.brivotra.shadowsocks.net.ApiError;
import com.brivotra.shadowsocks.net.callback.ApiCallback;
import com.brivotra.shadowsocks.config.AppConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主要实现线路测速,线路设置等功能
 */
public class LineActivity extends TvContainerActivity
        implements LineAdapter.OnLineSelectListener {

    /**
     * Request code passed to startActivityForResult in start; the caller matches it in its own
     * onActivityResult to read EXTRA_LINE_ID and EXTRA_LINE_NAME.
     */
    public static int lineRequestCode = 0x2711;

    public static String EXTRA_LINE_ID = "line_id";
    public static String EXTRA_LINE_NAME = "line_name";
    private VerticalRecyclerView lineRecyclerView;
    /**
     * 当前选中的服务器Id
     */
    private int selectedLineId = -2;
    private LineAdapter lineAdapter;

    /**
     * Fetches the line list, stores it in AppConfig and in the response cache that initContent
     * reads next time, then shows AppConfig's copy rather than the raw response.
     */
    private void loadLines() {
        showLoading();
        ApiClient.getLines(new ApiCallback<RspLine>() {
            @Override
            public void onFailure(ApiError error) {
                dismissLoading();
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.showToast(LineActivity.this, error.getMessage());
                }
            }

            @Override
            public void onSuccess(RspLine rspLine) {
                dismissLoading();
                // An empty or missing list leaves both caches untouched, so the cached lines
                // already shown by initContent stay visible.
                if (CollectionUtils.isEmpty(rspLine.lines)) {
                    return;
                }
                //缓存数据
                AppConfig.getInstance().setLines(rspLine.lines);
                rspLine.setCache();

                // After getLines(false) refreshes the list, ping results that arrive later trigger
                // onPingFinish, which reloads it with getLines(true).
                if (lineAdapter != null) {
                    lineAdapter.setLines(AppConfig.getInstance().getLines(false));
                }
                //获取成功后按条件开始测速
                if (EventBusHelper.getInstance().isLoggedIn() || AppConfig.getInstance().isAutoPing()) {
                    Logger.info("go to Ping ");
                    // Pinging and line testing start only when EventBusHelper reports a login or
                    // auto ping is enabled in AppConfig; otherwise the list shows without test
                    // results.
                    PingManager.getInstance().startPing(rspLine.lines);
                    //开始线路测试
                    PingTester.getInstance().testLines(rspLine.lines, null);
                }
            }
        });
    }

    /**
     * The context is cast to Activity because only an Activity can call startActivityForResult, so
     * a non-Activity context fails here.
     */
    public static void start(Context context) {
        Activity activity = (Activity) context;
        activity.startActivityForResult(new Intent(context, LineActivity.class), lineRequestCode);
    }

    /**
     * Picking a line ends this screen straight away, with RESULT_OK and the line's id and name in
     * the result intent.
     */
    @Override
    public void onLineSelected(int lineId, String lineName) {
        Intent data = new Intent();
        data.putExtra(EXTRA_LINE_ID, lineId);
        data.putExtra(EXTRA_LINE_NAME, lineName);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Delivered on the main thread, so the adapter can be updated directly; lineAdapter must
     * already exist, which bindViews ensures.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPingFinish(PingFinishEvent event) {
        Logger.info("get onPingFinish");
        lineAdapter.setLines(AppConfig.getInstance().getLines(true));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_line;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The cached response is shown first so the list is not empty while loadLines waits for
        // the network.
        RspLine cacheLines = RspBase.getCache(RspLine.class);
        if (cacheLines != null && !CollectionUtils.isEmpty(cacheLines.lines)) {
            lineAdapter.setLines(cacheLines.lines);
        }
        loadLines();
    }

    @Override
    protected void bindViews() {
        lineRecyclerView = (VerticalRecyclerView) findViewById(R.id.line_root);
        // The id read here is handed to the adapter so the current line is marked when the list
        // first appears.
        selectedLineId = AppConfig.getInstance().getSelectedLine().id;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lineRecyclerView.setLayoutManager(layoutManager);

        lineAdapter = new LineAdapter(this);
        lineRecyclerView.setAdapter(lineAdapter);
        lineAdapter.setOnLineSelectListener(this);
        lineAdapter.setSelectedId(selectedLineId);
    }
}
