/*
 * Shows the signed-in account's id, phone and email from the cached RspMisInfo and lets the user
 * log out. Logout shows a non-cancelable loading indicator and calls the logout API. On success it
 * clears the cache and continues in finishAccountLogout, which posts a logged-out status, requests
 * misc info, then posts LogoutEvent and finishes.
 */
package com.belmemex.fenlabex.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belmemex.fenlabex.tv.R;
import com.brivotra.shadowsocks.api.ApiClient;
import com.brivotra.shadowsocks.api.ApiError;
import com.brivotra.shadowsocks.api.callback.ApiCallback;
import com.brivotra.shadowsocks.cache.CacheManager;
import com.brivotra.shadowsocks.entity.RspBase;
import com.brivotra.shadowsocks.entity.RspMisInfo;
import com.brivotra.shadowsocks.event.LoginStatusEvent;
import com.brivotra.shadowsocks.event.LogoutEvent;

import org.greenrobot.eventbus.EventBus;

public class MemberActivity extends TvContainerActivity implements View.OnClickListener {

    private TextView emailView;
    private TextView phoneView;
    private TextView logoutButton;

    public static void start(Context context) {
        // A null context starts nothing.
        if (context != null) {
            Intent intent = new Intent(context, MemberActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                logout();
                break;
            default:
                break;
        }
    }

    /**
     * Error code -1 posts LogoutEvent and finishes at once. Any other failure takes the same path
     * as success, except that the cache is not cleared.
     */
    private void logout() {
        showLoading(R.string.pending, false);
        ApiClient.logout(new ApiCallback<RspBase>() {
            @Override
            public void onFailure(ApiError error) {
                if (error.getCode() == -1) {
                    EventBus.getDefault().q(new LogoutEvent());
                    finish();
                } else {
                    finishAccountLogout();
                }
            }

            @Override
            public void onSuccess(RspBase info) {
                CacheManager.getInstance().clear();
                finishAccountLogout();
            }
        });
    }

    /**
     * Posts LoginStatusEvent(false) before requesting misc info. The response content is not read:
     * both callbacks dismiss loading, post LogoutEvent and finish.
     */
    private void finishAccountLogout() {
        EventBus.getDefault().q(new LoginStatusEvent(false));

        ApiClient.getMisInfo(new ApiCallback<RspMisInfo>() {
            @Override
            public void onFailure(ApiError error) {
                dismissLoading();
                EventBus.getDefault().q(new LogoutEvent());
                finish();
            }

            @Override
            public void onSuccess(RspMisInfo info) {
                dismissLoading();
                EventBus.getDefault().q(new LogoutEvent());
                finish();
            }
        });
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Fields are filled only for password logins; otherwise the layout stays as inflated. A
        // missing cache hides both the phone and email rows, and an empty phone or email hides
        // only its own row.
        if (RspMisInfo.isPswLogin()) {
            logoutButton.requestFocus();
            RspMisInfo cache = RspBase.getCache(RspMisInfo.class);
            if (cache != null) {
                ((TextView) findViewById(R.id.tv_id)).setText(getString(R.string.account_id2, String.valueOf(cache.fenlabex_id)));
            }

            if (cache != null && !TextUtils.isEmpty(cache.phone)) {
                phoneView.setText(cache.phone);
            } else {
                phoneView.setVisibility(View.GONE);
            }
            if (cache != null && !TextUtils.isEmpty(cache.getEmail())) {
                emailView.setText(cache.getEmail());
            } else {
                emailView.setVisibility(View.GONE);

            }
        }
    }

    @Override
    protected void bindViews() {
        logoutButton = ((TextView) findViewById(R.id.btn_logout));
        emailView = ((TextView) findViewById(R.id.tv_email));
        phoneView = ((TextView) findViewById(R.id.tv_phone));
        logoutButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member;
    }
}
