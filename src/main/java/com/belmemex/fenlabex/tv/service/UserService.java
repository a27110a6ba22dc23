/*
 * IntentService that fetches server-side data and starts line checks. onCreate requests app info
 * and initialises the ApiClient network layer once per service instance. Each handled intent then
 * reads the isConnect flag into connected and requests misc info and the line list. Results arrive
 * through callbacks: info responses are announced as AppInfoEvent and MisInfoEvent on EventBus,
 * while a non-empty line list is stored in AppConfig, cached and, when connected is false, handed
 * to availability checking and pinging. Failures in all three requests are ignored without any
 * report.
 */
package com.belmemex.fenlabex.tv.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.tordevio.core.log.Logger;
import com.tordevio.core.util.CollectionUtils;
import com.brivotra.shadowsocks.api.ApiClient;
import com.brivotra.shadowsocks.api.ApiError;
import com.brivotra.shadowsocks.api.ApiRequest;
import com.brivotra.shadowsocks.available.AvailabilityChecker;
import com.brivotra.shadowsocks.config.AppConfig;
import com.brivotra.shadowsocks.entity.RspAppInfo;
import com.brivotra.shadowsocks.entity.RspLine;
import com.brivotra.shadowsocks.entity.RspMisInfo;
import com.brivotra.shadowsocks.event.AppInfoEvent;
import com.brivotra.shadowsocks.event.MisInfoEvent;
import com.brivotra.shadowsocks.net.ping.PingManager;

import org.greenrobot.eventbus.EventBus;

public class UserService extends IntentService {
    private static final String TAG = "UserService";

    /**
     * Set from the boolean constructor or from the intent in onHandleIntent, and read when the
     * line callback fires, so the callback sees whatever value it holds at that moment.
     */
    boolean connected = false;

    public UserService() {
        super("UserService");
    }

    private void requestLines() {
        ApiClient.getLines(new ApiRequest.ApiCallback<RspLine>() {
            @Override
            public void onSuccess(RspLine rsp) {
                // When the response holds no lines, nothing is stored or cached and no check
                // starts.
                if (CollectionUtils.isEmpty(rsp.lines)) {
                    return;
                }
                AppConfig.getInstance().setLines(rsp.lines);
                rsp.setCache();
                // Availability checks and pings start only when the isConnect flag was false.
                if (!connected) {
                    Logger.w(" go to Ping ");
                    AvailabilityChecker.getInstance().check(rsp.lines);
                    PingManager.getInstance().ping(rsp.lines, null);
                }
            }

            @Override
            public void onFailure(ApiError error) {

            }
        });
    }

    private void requestMisInfo() {
        ApiClient.getMisInfo(new ApiRequest.ApiCallback<RspMisInfo>() {
            @Override
            public void onSuccess(RspMisInfo rsp) {
                // The response body is not forwarded; the event only signals that the request
                // succeeded.
                EventBus.getDefault().post(new MisInfoEvent());
            }

            @Override
            public void onFailure(ApiError error) {

            }
        });
    }

    private void requestAppInfo() {
        ApiClient.getAppInfo(new ApiRequest.ApiCallback<RspAppInfo>() {
            @Override
            public void onSuccess(RspAppInfo rsp) {
                EventBus.getDefault().post(new AppInfoEvent());
            }

            @Override
            public void onFailure(ApiError error) {

            }
        });
    }

    /**
     * Presets connected, but onHandleIntent overwrites it from each intent it handles.
     */
    public UserService(boolean isConnect) {
        super(TAG);
        connected = isConnect;
    }

    private void initNetwork() {
        ApiClient.initNetwork();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.w(" UserService onHandleIntent ");

        requestAppInfo();
        initNetwork();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Logger.print(" UserService onHandleIntent ");
        // getBooleanExtra returns false when the extra is absent, so a start intent without it is
        // treated as not connected.
        connected = intent.getBooleanExtra("isConnect", false);
        Logger.print(" UserService onHandleIntent isConnect " + connected);
        requestMisInfo();
        requestLines();
    }
}
