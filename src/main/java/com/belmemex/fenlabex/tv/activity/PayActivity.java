/*
 * Shows a payment screen for one goods item: the goods id and name arrive as intent extras, the
 * payment channels come from a cached goods response, and each channel's QR code is obtained by
 * creating a charge on the server. Selecting a channel either reuses that channel's cached QR code
 * while it is younger than the timeout, or requests a new charge. The handler then counts down one
 * second per message and polls the charge status every fifth second. A paid charge stops the
 * countdown, posts a success event and closes the screen. The adapter's channel entries hold the
 * cached charge id, QR string and creation time that these paths share.
 */
package com.belmemex.fenlabex.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tordevio.core.log.Logger;
import com.tordevio.core.util.CollectionUtils;
import com.tordevio.core.util.ToastUtils;
import com.belmemex.fenlabex.tv.R;
import com.belmemex.fenlabex.tv.adapter.PaymentAdapter;
import com.belmemex.fenlabex.tv.event.PaySuccessEvent;
import com.belmemex.fenlabex.tv.util.AutoConnectPrefs;
import com.belmemex.fenlabex.tv.util.StatUtils;
import com.belmemex.fenlabex.tv.widget.autolayout.AutoLinearLayout;
import com.belmemex.fenlabex.tv.widget.autolayout.AutoScaleLinearLayout;
import com.belmemex.fenlabex.tv.widget.recyclerview.VerticalRecyclerView;
import com.brivotra.shadowsocks.entity.ChargeInfo;
import com.brivotra.shadowsocks.entity.GoodsInfo;
import com.brivotra.shadowsocks.entity.ReqCreateCharge2;
import com.brivotra.shadowsocks.entity.RspAppInfo;
import com.brivotra.shadowsocks.entity.RspCreateCharge;
import com.brivotra.shadowsocks.entity.RspGoods;
import com.brivotra.shadowsocks.api.ApiClient;
import com.brivotra.shadowsocks.api.ApiError;
import com.brivotra.shadowsocks.api.callback.ApiCallback;
import com.brivotra.shadowsocks.utils.TimeUtils;
import com.wang.avi.AVLoadingIndicatorView;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 支付页面
 */
public class PayActivity extends TvContainerActivity {

    /**
     * Intent keys written by start and read back in initContent.
     */
    public static String EXTRA_GOOD_ID = "GOODID";
    public static String EXTRA_GOODS_NAME = "GOODSNAME";
    /**
     * Lifetime of a fetched QR code. It is both the countdown's start value and the age limit for
     * reusing a cached code (180 × 1000 = 180000 ms).
     */
    public static int QR_TIMEOUT_SECONDS = 180; // 二维码过期时间 单位：秒

    /**
     * Only message type the countdown handler reacts to; stopCountdown removes queued messages by
     * this code.
     */
    private static final int MSG_COUNTDOWN = 0x01;
    /**
     * recyclerView
     */
    private VerticalRecyclerView paymentList;
    private PaymentAdapter paymentAdapter;

    /**
     * 二维码 加载条
     */
    private ImageView qrImage;
    private ImageView serverQrImage;
    private AVLoadingIndicatorView loadingIndicator;
    private AutoScaleLinearLayout helpLayout;
    private TextView expiredTimeText; // 二维码过期时间
    private TextView nameText;
    private ImageView arrowImage;

    private AutoLinearLayout autoSubLayout;
    private TextView autoSubText;
    private ImageView autoSubCheck;
    private GoodsInfo goodsInfo;    // 所选商品信息

    /**
     * Updated on every selection in the list, and handed back to the adapter when the auto-renew
     * row loses focus.
     */
    private int selectedPosition;   // 用户选择的支付方式位置

    private int countdownSeconds = 0;   // 二维码倒计时剩余时间 - 秒

    /**
     * Set to null while the help row has focus, so a charge response that arrives then is cached
     * but not displayed.
     */
    private RspGoods.PaymentEntity selectedPayment = null;  // 用户选择的支付方式
    private int goodsId = -1;          // 产品ID
    /**
     * Charge polled by checkChargeStatus; it is replaced whenever a different QR code is shown.
     */
    private int chargeId = 0;           // 每拉取一次二维码一个 id

    /**
     * handler
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // Each tick shows the remaining seconds, decrements, and queues the next tick
                    // one second later. Starting at 180, it polls at 180, 175, … 5; the tick that
                    // shows "1s" queues one last message, which lands in the zero branch and ends
                    // the chain.
                    if (countdownSeconds > 0) {
                        if (countdownSeconds % 5 == 0) {
                            Logger.w(" leftTimes " + countdownSeconds);
                            checkChargeStatus();
                        }
                        // 更新过程，text每秒自减
                        expiredTimeText.setText(countdownSeconds + "s");
                        countdownSeconds--;
                        // onDestroy nulls this field, so no tick is queued after the screen is
                        // gone.
                        if (countdownHandler != null) {
                            countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                        }
                    } else {
                        // 倒计时结束：隐藏二维码并提示超时
                        qrImage.setVisibility(View.INVISIBLE);

                        expiredTimeText.setText(getString(R.string.payment_timeout));
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 倒计时期间定时主动询问支付状态
    private void checkChargeStatus() {
        // Failures are ignored; polling simply continues on later multiples of five until the
        // countdown ends.
        ApiClient.getCharge(chargeId, "", new ApiCallback<RspCreateCharge>() {
            @Override
            public void onFailure(ApiError apiError) {

            }

            @Override
            public void onSuccess(RspCreateCharge response) {
                // Only a charge reported as paid ends the flow; an unpaid or missing charge leaves
                // the countdown running.
                if (response.charge != null && response.charge.paid) {
                    HashMap<String, String> value = new HashMap<>();
                    value.put("type", "pay_check_charge_success");
                    StatUtils.onEvent(PayActivity.this, "sponsor_result", value);
                    onPaySuccess();
                }
            }
        });
    }

    /**
     * Requests a new charge for the given channel. The response's QR code is cached on the
     * matching channel entry, and it is displayed only if that channel is still the selected one.
     */
    private void createCharge(RspGoods.PaymentEntity item) {

        selectedPayment = item;

        // 为true时候自动续费 (非续费可能的三个因素 1、不可续费渠道 2、钱包额度不足 3、非用户选择的渠道)
        boolean renew = selectedPayment.isRenewable() && selectedPayment.isSelect_renew() && canRenew();

        // Renewal is requested (flag 1) only when the channel allows renewal, the user ticked it,
        // and the channel's renewable quota covers the goods price; otherwise the flag is 0.
        ApiClient.createCharge(new ReqCreateCharge2(goodsId, item.getPay_channel(), renew ? 1 : 0), new ApiCallback<RspCreateCharge>() {
            @Override
            public void onFailure(ApiError apiError) {
                if (apiError != null && !TextUtils.isEmpty(apiError.getErrorMsg())) {
                    ToastUtils.showText(apiError.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(RspCreateCharge response) {
                // A response without a QR string is dropped, and the loading indicator stays
                // visible.
                if (response.charge == null || TextUtils.isEmpty(response.charge.qr_url))
                    return;

                ChargeInfo chargeInfo = response.charge;

                String qrUrl = chargeInfo.qr_url;
                // The code is cached before the selection check, so a channel the user has moved
                // away from still has a fresh code when it is focused again.
                cacheCharge(chargeInfo.id, chargeInfo.channel, qrUrl);

                // Handles responses that arrive late: if the user has since moved to another
                // channel or to the help row, only the cache is updated.
                if (selectedPayment != null && selectedPayment.getPay_channel().equals(response.charge.channel)) {
                    chargeId = response.charge.id;
                    showQrCode(qrUrl);
                    // The new code always starts with the full timeout.
                    startCountdown(QR_TIMEOUT_SECONDS);

                    loadingIndicator.setVisibility(View.GONE);
                    qrImage.setVisibility(View.VISIBLE);
                    expiredTimeText.setVisibility(View.VISIBLE);
                    findViewById(R.id.llt_qr).setVisibility(View.VISIBLE);
                    findViewById(R.id.alt_servers).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sets up the auto-renew row. While the row has focus it uses white checkbox icons; when focus
     * leaves, it re-marks the last selected channel and switches to dark icons. A click toggles
     * the renew choice on the selected channel and fetches a new charge, because the renew flag is
     * part of the charge request.
     */
    private void initAutoSub() {
        autoSubLayout = (AutoLinearLayout) findViewById(R.id.ll_auto_sub);
        autoSubCheck = (ImageView) findViewById(R.id.iv_auto_sub_check);
        autoSubText = (TextView) findViewById(R.id.tv_auto_sub);
        autoSubLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.w("mAutoSub focus => " + hasFocus);
                if (hasFocus) {
                    autoSubText.setTextColor(getResources().getColor(R.color.white));
                    if (selectedPayment.isSelect_renew()) {
                        autoSubCheck.setImageResource(R.drawable.icon_checkbox_white_sel);
                    } else {
                        autoSubCheck.setImageResource(R.drawable.icon_checkbox_white_nor);
                    }
                } else {
                    // Focus has left the list for this row, so the previously selected channel is
                    // highlighted again.
                    paymentAdapter.selectPosition(selectedPosition);

                    autoSubText.setTextColor(getResources().getColor(R.color.text_gray));
                    updateAutoSubCheck();
                }
            }
        });

        autoSubLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPayment.setSelect_renew(!selectedPayment.isSelect_renew());
                if (selectedPayment.isSelect_renew()) {
                    autoSubCheck.setImageResource(R.drawable.icon_checkbox_white_sel);
                } else {
                    autoSubCheck.setImageResource(R.drawable.icon_checkbox_white_nor);
                }

                refreshQrCode(selectedPayment);
            }
        });
    }

    /**
     * Clears the cached QR string before requesting, so focusing this channel again before the
     * response arrives sends another request instead of reusing the old code. Shows the loading
     * state until createCharge's response replaces it.
     */
    private void refreshQrCode(RspGoods.PaymentEntity selectItem) {
        selectItem.setQr_code("");
        createCharge(selectItem);
        loadingIndicator.setVisibility(View.VISIBLE);
        qrImage.setVisibility(View.INVISIBLE);
        expiredTimeText.setVisibility(View.INVISIBLE);
        findViewById(R.id.llt_qr).setVisibility(View.VISIBLE);
        findViewById(R.id.alt_servers).setVisibility(View.GONE);
    }

    /**
     * Requires the goods entry to have been found, so renewal is never offered when goodsId is -1
     * or matches nothing. Compares the channel's quota with the present price: quota 30 against
     * price 25 allows renewal, quota 20 does not.
     */
    private boolean canRenew() {
        return goodsInfo != null && selectedPayment.getRenewable_quota() >= goodsInfo.present_price;
    }


    /**
     * Clears pending ticks before finishing so no further polls run, then broadcasts the success
     * event on the default bus.
     */
    private void onPaySuccess() {
        stopCountdown();
        ToastUtils.show(PayActivity.this, R.string.pay_success);
        EventBus.getDefault().post(new PaySuccessEvent());
        finish();
    }

    private void showQrBitmap(Bitmap bitmap) {

        qrImage.setImageBitmap(bitmap);
    }

    private void showQrCode(String url) {
        // The dimension is read in pixels and passed through scaleSize, then used as both sides of
        // a square bitmap.
        int qrSize = (int) getResources().getDimension(R.dimen.x420);
        qrSize = AutoConnectPrefs.scaleSize(PayActivity.this, qrSize);
        showQrBitmap(AutoConnectPrefs.createQrBitmap(url, qrSize, qrSize));
    }

    /**
     * Stores the charge on every adapter entry whose channel equals the given one and stamps the
     * current time. That timestamp later decides whether the code can still be reused.
     */
    private void cacheCharge(int id, String channel, String qrCode) {
        for (int i = 0; i < paymentAdapter.getData().size(); i++) {
            if (paymentAdapter.getData().get(i).getPay_channel().equals(channel)) {
                paymentAdapter.getData().get(i).setCharge_id(id);
                paymentAdapter.getData().get(i).setQr_code(qrCode);
                paymentAdapter.getData().get(i).setTime(TimeUtils.currentTimeMillis());
            }
        }
    }

    /**
     * Dark icon set, used while the auto-renew row is not focused.
     */
    private void updateAutoSubCheck() {
        if (selectedPayment.isSelect_renew()) {
            autoSubCheck.setImageResource(R.drawable.icon_checkbox_dark_sel);
        } else {
            autoSubCheck.setImageResource(R.drawable.icon_checkbox_dark_nor);
        }
    }

    public static void start(Context context, int goodId, String goodsName) {
        // A null context does nothing.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(EXTRA_GOOD_ID, goodId);
        intent.putExtra(EXTRA_GOODS_NAME, goodsName);
        context.startActivity(intent);
    }


    /**
     * Clears any pending tick first so two message chains never run at once. The first tick fires
     * one second after the value shown here.
     */
    private void startCountdown(int seconds) {
        stopCountdown();
        countdownSeconds = seconds;
        expiredTimeText.setText(countdownSeconds + "s");
        if (countdownHandler != null) {
            countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
        }
    }

    private void stopCountdown() {
        if (countdownHandler != null) {
            countdownHandler.removeMessages(MSG_COUNTDOWN);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the countdown messages and everything else on the handler, then nulls it so the
        // guarded sends in the tick code stop rescheduling.
        if (countdownHandler != null) {
            stopCountdown();
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        if (paymentAdapter != null) {
            paymentAdapter.release();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Defaults to -1 when the extra is missing; then no goods entry matches and renewal stays
        // off.
        goodsId = getIntent().getIntExtra(EXTRA_GOOD_ID, -1);
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_GOODS_NAME))) {
            nameText.setText(getIntent().getStringExtra(EXTRA_GOODS_NAME));
        }
        // With no cached goods, or no QR channels, the list stays empty and selectedPayment stays
        // null.
        RspGoods goods = RspGoods.getCache(RspGoods.class);
        if (goods != null) {
            if (CollectionUtils.isEmpty(goods.getQr_payments())) {
                return;
            }

            // Later matches overwrite earlier ones, so the last goods entry with this id wins.
            for (GoodsInfo goodsInfo : goods.goods) {
                if (goodsId == goodsInfo.id) {
                    this.goodsInfo = goodsInfo;
                }
            }

            paymentAdapter.setData(goods.getQr_payments());

            // Defaults to the first channel. No charge is requested here; requests come from the
            // list's selection and click callbacks.
            selectedPayment = paymentAdapter.getData().get(0);
        }
    }

    @Override
    protected void bindViews() {
        arrowImage = (ImageView) findViewById(R.id.iv_arrow_s);
        nameText = (TextView) findViewById(R.id.tv_name);
        expiredTimeText = (TextView) findViewById(R.id.expired_time);
        qrImage = (ImageView) findViewById(R.id.qr);
        serverQrImage = (ImageView) findViewById(R.id.qr_server);
        paymentList = (VerticalRecyclerView) findViewById(R.id.line_root);
        // Called before the adapter is created; its listeners read the adapter only when they
        // fire.
        initAutoSub();
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        helpLayout = (AutoScaleLinearLayout) findViewById(R.id.scale_help);

        paymentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        paymentAdapter = new PaymentAdapter(this);
        paymentList.setAdapter(paymentAdapter);

        paymentAdapter.setOnItemListener(new PaymentAdapter.OnItemListener() {
            @Override
            public void onItemClick(int position) {

                // A click refetches only when the entry's code is at least the timeout old. An
                // entry stamped 200 s ago (200000 ≥ 180000 ms) gets a new charge; one stamped 60 s
                // ago keeps its code.
                RspGoods.PaymentEntity item = paymentAdapter.getData().get(position);
                long interval = TimeUtils.currentTimeMillis() - item.getTime();

                if (interval >= QR_TIMEOUT_SECONDS * 1000) {
                    refreshQrCode(item);
                }

            }

            @Override
            public void onItemSelected(int position) {
                Logger.w("onSelect pos ==> " + position);
                selectedPosition = position;
                if (CollectionUtils.isEmpty(paymentAdapter.getData())) {
                    return;
                }

                // Stops the previous channel's countdown; it restarts only for a reused or newly
                // fetched code.
                stopCountdown();

                selectedPayment = paymentAdapter.getData().get(position);
                // 可续费的不一定能续费 并不是逻辑问题
                if (selectedPayment.isRenewable() && canRenew()) {
                    // Visibility depends on whether renewal is possible for this channel, not on
                    // the user's tick.
                    autoSubLayout.setVisibility(View.VISIBLE);
                    updateAutoSubCheck();
                } else {
                    autoSubLayout.setVisibility(View.GONE);
                }
                // An empty code means the channel was never fetched or a refresh is pending.
                if (TextUtils.isEmpty(selectedPayment.getQr_code())) {
                    refreshQrCode(selectedPayment);
                } else {
                    long interval = TimeUtils.currentTimeMillis() - selectedPayment.getTime();
                    if (interval < QR_TIMEOUT_SECONDS * 1000) {

                        chargeId = selectedPayment.getCharge_id();
                        showQrCode(selectedPayment.getQr_code());
                        loadingIndicator.setVisibility(View.GONE);
                        qrImage.setVisibility(View.VISIBLE);
                        expiredTimeText.setVisibility(View.VISIBLE);
                        findViewById(R.id.llt_qr).setVisibility(View.VISIBLE);
                        findViewById(R.id.alt_servers).setVisibility(View.GONE);

                        // Resumes the countdown from the code's remaining lifetime: a code fetched
                        // 45 s ago restarts at 180 − 45 = 135 s.
                        int pastSeconds = (int) (TimeUtils.currentTimeMillis() - selectedPayment.getTime()) / 1000;
                        startCountdown(QR_TIMEOUT_SECONDS - pastSeconds);
                    } else {
                        refreshQrCode(selectedPayment);
                    }
                }
            }
        });
        // 切换到扫码加群
        findViewById(R.id.llt_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Focusing the help row swaps the QR area for the group-code area and clears
        // selectedPayment, so charge responses still in flight are cached but not shown. Losing
        // focus restores only the name and arrow; the QR area returns when a channel is selected
        // or a charge is displayed.
        findViewById(R.id.llt_help).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    selectedPayment = null;
                    helpLayout.scaleUp();
                    findViewById(R.id.llt_qr).setVisibility(View.GONE);
                    findViewById(R.id.alt_servers).setVisibility(View.VISIBLE);
                    nameText.setVisibility(View.GONE);
                    arrowImage.setVisibility(View.VISIBLE);
                    autoSubLayout.setVisibility(View.GONE);
                } else {
                    helpLayout.scaleDown();
                    nameText.setVisibility(View.VISIBLE);
                    arrowImage.setVisibility(View.GONE);
                }
            }
        });


        // The help area's image is drawn from a string in the cached app info at a fixed 400 ×
        // 400. With no string, the image is set to null.
        RspAppInfo appInfo = RspAppInfo.getCache(RspAppInfo.class);
        Bitmap bitmap = null;
        if (appInfo != null && !TextUtils.isEmpty(appInfo.tv_qq_group_qr_code)) {
            bitmap = AutoConnectPrefs.createQrBitmap(appInfo.tv_qq_group_qr_code, 400, 400);
        }
        serverQrImage.setImageBitmap(bitmap);
    }
}
