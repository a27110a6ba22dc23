/*
 * Activity started at boot that hosts BootFragment, declared in its layout under connectRoot.
 * Activity results are forwarded to that fragment. If the auto-connect preference is AUTO_OFF, the
 * activity finishes as soon as its content is set up.
 */
package com.belmemex.fenlabex.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belmemex.fenlabex.tv.R;
import com.belmemex.fenlabex.tv.fragment.BootFragment;
import com.belmemex.fenlabex.tv.util.AutoConnectPrefs;
import com.dralarex.shadowsocks.Constants;
import com.brivotra.shadowsocks.BaseApp;

/**
 * 开机启动的activity
 */
public class BootActivity extends TvContainerActivity {
    BootFragment bootFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, BootActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bootFragment != null) {
            // Results for requests started through this activity reach the fragment only through
            // this forward.
            bootFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        bootFragment = (BootFragment) getSupportFragmentManager().findFragmentById(R.id.connectRoot);
        // Any stored value other than AUTO_OFF keeps the activity open.
        if (AutoConnectPrefs.getAutoConnect(BaseApp.instance).equals(Constants.AutoConnect.AUTO_OFF)) {
            finish();
        }
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_boot;
    }

}
