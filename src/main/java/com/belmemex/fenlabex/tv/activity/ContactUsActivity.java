/*
 * Shows a QR code built from the tv_qq_group_qr_code field of the cached app info response. The
 * bitmap is kept in a field so onDestroy can recycle it. If there is no cached response or the
 * field is empty, the image view keeps whatever its layout gives it.
 */
package com.belmemex.fenlabex.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.belmemex.fenlabex.tv.R;
import com.belmemex.fenlabex.tv.util.AutoConnectPrefs;
import com.brivotra.shadowsocks.entity.RspAppInfo;
import com.brivotra.shadowsocks.entity.RspBase;

public class ContactUsActivity extends TvContainerActivity {
    ImageView qrView;
    Bitmap qrBitmap;

    public static void start(Context context) {
        Intent intent = new Intent(context, ContactUsActivity.class);
        context.startActivity(intent);
    }

    private void loadQrCode() {
        RspAppInfo appInfo = RspBase.getCache(RspAppInfo.class);
        if (appInfo == null || TextUtils.isEmpty(appInfo.tv_qq_group_qr_code)) {
            return;
        }
        // Builds a 400 by 400 pixel bitmap from the cached text.
        qrBitmap = AutoConnectPrefs.createQrBitmap(appInfo.tv_qq_group_qr_code, 400, 400);
        if (qrBitmap != null) {
            qrView.setImageBitmap(qrBitmap);
        }
    }

    @Override
    protected void onDestroy() {
        // Recycles the bitmap before the activity is torn down and clears the field so it is not
        // recycled twice.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        loadQrCode();
    }

    @Override
    protected void bindViews() {
        qrView = (ImageView) findViewById(R.id.qr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_us;
    }
}
