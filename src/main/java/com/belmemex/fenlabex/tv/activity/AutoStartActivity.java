/*
 * Settings screen that turns the auto-connect preference on and off. initContent sets the switch
 * icon from the stored value, and each click on the icon flips both the icon and the stored value.
 * Only AUTO_ON and AUTO_OFF are handled, so any other stored value leaves the icon unset and makes
 * clicks do nothing. The root layout shows a shadow background only while the icon holds focus.
 */
package com.belmemex.fenlabex.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.belmemex.fenlabex.tv.R;
import com.belmemex.fenlabex.tv.util.AutoConnectPrefs;
import com.belmemex.fenlabex.tv.widget.autolayout.AutoRelativeLayout;
import com.dralarex.shadowsocks.Constants;

public class AutoStartActivity extends TvContainerActivity implements View.OnClickListener {

    private ImageView iconStatus;
    private AutoRelativeLayout rootLayout;

    /**
     * A null context is ignored and nothing is started.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, AutoStartActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_status) {
            String status = AutoConnectPrefs.getAutoConnect(this);
            // The preference is read again on each click instead of being cached, so the toggle
            // always starts from the stored value.
            if (Constants.AutoConnect.AUTO_ON.equals(status)) {
                iconStatus.setImageResource(R.drawable.btn_off);
                AutoConnectPrefs.setAutoConnect(this, Constants.AutoConnect.AUTO_OFF);
            } else {
                if (Constants.AutoConnect.AUTO_OFF.equals(status)) {
                    iconStatus.setImageResource(R.drawable.btn_on);
                    AutoConnectPrefs.setAutoConnect(this, Constants.AutoConnect.AUTO_ON);
                }
            }

        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        String status = AutoConnectPrefs.getAutoConnect(this);
        if (Constants.AutoConnect.AUTO_ON.equals(status)) {
            iconStatus.setImageResource(R.drawable.btn_on);
        } else {
            if (Constants.AutoConnect.AUTO_OFF.equals(status)) {
                iconStatus.setImageResource(R.drawable.btn_off);
            }
        }
    }

    @Override
    protected void bindViews() {
        rootLayout = (AutoRelativeLayout) findViewById(R.id.arl);
        iconStatus = (ImageView) findViewById(R.id.icon_status);
        iconStatus.setOnClickListener(this);
        rootLayout.setBackgroundResource(R.drawable.shadow_144947);
        // The layout starts without the shadow; the focus listener below adds it only while the
        // icon is focused.
        rootLayout.setBackgroundResource(0);
        iconStatus.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rootLayout.setBackgroundResource(R.drawable.shadow_144947);
                } else {
                    rootLayout.setBackgroundResource(0);
                }
            }
        });
        // The focus request is posted to run 50 ms later instead of being made during bindViews.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rootLayout.requestFocus();
            }
        }, 50);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auto_start;
    }
}
