/*
 * Provides a TV login screen with two tabs that switch on focus: QR-code login and phone
 * verification-code login. For QR login, loadQrCode fetches a QR id, draws it and starts a
 * countdown in which countdownRunnable calls updateCountdown about once per second. While the QR
 * tab has focus, every third tick polls the scan status, and a confirmed scan exchanges its ticket
 * in loginByTicket. For phone login, VerifyCodeDialog asks for a code to be sent and then
 * registers. Both paths end in finishLogin and then finish the activity. qrId, qrStartTime,
 * qrExpireSeconds and qrTabFocused are shared between the countdown, the refresh click and the
 * focus handler.
 */
package com.belmemex.fenlabex.tv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tordevio.core.log.Logger;
import com.tordevio.core.util.ToastUtils;
import com.belmemex.fenlabex.tv.R;
import com.belmemex.fenlabex.tv.util.DialogUtils;
import com.belmemex.fenlabex.tv.util.KeyboardUtils;
import com.belmemex.fenlabex.tv.util.QrCodeUtils;
import com.belmemex.fenlabex.tv.widget.dialog.VerifyCodeDialog;
import com.belmemex.fenlabex.tv.widget.autolayout.AutoLinearLayout;
import com.brivotra.shadowsocks.api.ApiManager;
import com.brivotra.shadowsocks.entity.RspBase;
import com.brivotra.shadowsocks.entity.RspCallingCode;
import com.brivotra.shadowsocks.entity.RspCheckQR;
import com.brivotra.shadowsocks.entity.RspInitQR;
import com.brivotra.shadowsocks.entity.RspMisInfo;
import com.brivotra.shadowsocks.event.LoginStateEvent;
import com.brivotra.shadowsocks.net.ApiClient;
import com.brivotra.shadowsocks.net.ApiError;
import com.brivotra.shadowsocks.net.callback.ApiCallback;
import com.brivotra.shadowsocks.session.SessionManager;
import com.brivotra.shadowsocks.utils.TimeUtils;
import com.wang.avi.AVLoadingIndicatorView;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends TvContainerActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private ImageView phoneLoginArrow, qrCodeScanArrow, phoneLoginIcon, qrCodeScanIcon;
    /**
     * Replaced after each successful QR load with the server's lifetime; the countdown and the
     * refresh click both compare elapsed seconds against it.
     */
    private int qrExpireSeconds = 180;
    private TextView expiredTimeText;//有效时间
    private TextView timeoutText;//过期文本
    private ImageView qrImageView;//二维码
    private AVLoadingIndicatorView loadingIndicator;//加载动画

    private VerifyCodeDialog loginDialog;
    private String callingCode = "+86";//手机区号 默认"+86"
    /**
     * Set only while the alt_a tab holds focus; it gates the status polls and the expired-code
     * display in updateCountdown.
     */
    boolean qrTabFocused = false;
    private String qrId;//二维码凭证
    private long qrStartTime = 0;//二维码开始时间
    private long qrExpireTime = 0;//二维码失效时间

    /**
     * Created on the main thread with the constructor that takes no arguments, so the countdown
     * callbacks run on the UI thread and may touch views.
     */
    Handler countdownHandler = new Handler();
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // qrStartTime stays 0 until a QR code has loaded, so a tick that runs before that does
            // nothing.
            if (qrStartTime > 0) {
                updateCountdown();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    private EditText etPhone;//电话号码
    private AutoLinearLayout phoneTabLayout, qrTabLayout;
    private TextView areaCodeText;//区号

    /**
     * On failure nothing changes, and callingCode stays at its default "+86".
     */
    private void loadCallingCode() {
        ApiClient.getCallingCode(new ApiCallback<RspCallingCode>() {
            @Override
            public void onSuccess(RspCallingCode data) {
                RspCallingCode.Country defaultItem = data.getDefault_option();
                if (defaultItem != null) {
                    areaCodeText.setText(defaultItem.getCalling_code());
                    callingCode = defaultItem.getCalling_code();
                }
            }

            @Override
            public void onFailure(ApiError error) {

            }
        });
    }

    /**
     * Sends the code for the "login" purpose; loginDialog is notified before the loading dialog is
     * dismissed.
     */
    private void sendVerifyCode(String phone, String code) {
        showLoadingDialog(false);
        ApiClient.sendCode("login", phone, code, new ApiCallback<RspBase>() {
            @Override
            public void onFailure(ApiError error) {
                dismissLoading();
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.showToast(error.getMessage());
                }
            }

            @Override
            public void onSuccess(RspBase response) {
                if (loginDialog != null) {
                    loginDialog.onCodeSent();
                }
                dismissLoading();
                ToastUtils.showToast(getString(R.string.sent_successfully));
            }
        });
    }

    /**
     * The loading indicator replaces the QR image until a new code arrives, and on success the
     * image returns and the countdown restarts.
     */
    private void loadQrCode() {
        // 显示加载动画，隐藏二维码
        loadingIndicator.setVisibility(View.VISIBLE);
        timeoutText.setVisibility(View.INVISIBLE);
        qrImageView.setVisibility(View.INVISIBLE);
        ApiClient.getQrCode(new ApiCallback<RspInitQR>() {
            @Override
            public void onFailure(ApiError error) {
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.showToast(error.getMessage());
                }
            }

            @Override
            public void onSuccess(RspInitQR data) {
                qrId = data.qrid;
                Bitmap bitmap = QrCodeUtils.createQrBitmap(qrId, 400, 400);
                qrImageView.setImageBitmap(bitmap);
                qrStartTime = TimeUtils.now();
                // A 10-digit expire_at is read as epoch seconds and scaled to milliseconds; any
                // other length leaves qrExpireTime as it was.
                if (String.valueOf(data.expire_at).length() == 10) {
                    qrExpireTime = data.expire_at * 1000L;
                }
                // The (int) cast applies after the millisecond difference is divided. For
                // example, an expiry 180000 ms after qrStartTime gives 180 seconds.
                qrExpireSeconds = (int) ((qrExpireTime - qrStartTime) / 1000);
                loadingIndicator.setVisibility(View.GONE);
                timeoutText.setVisibility(View.GONE);
                qrImageView.setVisibility(View.VISIBLE);
                // One post starts the loop, and from then on updateCountdown reschedules itself
                // each second until the code expires.
                if (countdownHandler != null && countdownRunnable != null) {
                    countdownHandler.post(countdownRunnable);
                }
            }
        });
    }

    /**
     * Works out the whole seconds left from qrStartTime each tick, so the shown time stays right
     * even if ticks were paused. For example, with qrExpireSeconds 180 and 6 s elapsed, left is
     * 174; 174 % 3 is 0, so the status is polled if the QR tab is focused. At 7 s elapsed, left is
     * 173, which gives case 2 and the query_result3 hint.
     */
    private void updateCountdown() {
        if (TextUtils.isEmpty(qrId)) {
            return;
        }
        // 每秒刷新倒计时，二维码页有焦点时每3秒查询一次扫码状态，过期后显示过期提示
        long now = TimeUtils.now();
        long diff = (now - qrStartTime) / 1000;
        long left = qrExpireSeconds - diff;
        if (left > 0) {
            Logger.debug("sam left " + left);
            String hintStr = getString(R.string.query_result1);
            switch ((int) (left % 3)) {
                case 0:
                    Logger.info("checkQR...");
                    if (qrTabFocused) {
                        checkQrStatus();
                    }
                    hintStr = getString(R.string.query_result1);
                    break;
                case 1:
                    hintStr = getString(R.string.query_result2);
                    break;
                case 2:
                    hintStr = getString(R.string.query_result3);
                    break;
            }
            qrImageView.setVisibility(View.VISIBLE);
            expiredTimeText.setVisibility(View.VISIBLE);
            timeoutText.setVisibility(View.INVISIBLE);
            expiredTimeText.setText(String.valueOf(left) + "s  " + hintStr);
            // Each tick posts the next one, so removeCallbacks is enough to stop the loop.
            countdownHandler.postDelayed(countdownRunnable, 1000);
        } else {
            // At expiry the loop stops; the expired hint replaces the image only when the QR tab
            // is focused.
            countdownHandler.removeCallbacks(countdownRunnable);
            if (qrTabFocused) {
                qrImageView.setVisibility(View.INVISIBLE);
                expiredTimeText.setVisibility(View.INVISIBLE);
                timeoutText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On success, finishLogin runs before the dialog is told about the registration, and then the
     * activity closes.
     */
    private void registerAndSignIn(String name, String phone, String code) {
        showLoadingMessage(getString(R.string.signing), false);
        ApiClient.register(name, phone, code, new ApiCallback<RspMisInfo>() {
            @Override
            public void onFailure(ApiError error) {
                dismissLoading();
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.showToast(error.getMessage());
                }
            }

            @Override
            public void onSuccess(RspMisInfo data) {
                finishLogin();
                if (loginDialog != null) {
                    loginDialog.onRegistered();
                }
                finish();
            }

        });
    }

    /**
     * A null context is ignored and nothing is started.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Shared by both login paths: it posts a LoginStateEvent carrying true and then tells
     * SessionManager about the login.
     */
    private void finishLogin() {
        dismissLoading();
        EventBus.getDefault().post(new LoginStateEvent(true));//登录成功
        SessionManager.getInstance().onLoggedIn();
    }

    /*
        轮询状态
    */
    public void checkQrStatus() {
        // Only the "confirmed" state acts; any other state is ignored until the next poll three
        // ticks later.
        ApiClient.queryQrStatus(qrId, new ApiCallback<RspCheckQR>() {
            @Override
            public void onFailure(ApiError error) {
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.showToast(error.getMessage());
                }
            }

            @Override
            public void onSuccess(RspCheckQR data) {
                if ("confirmed".equals(data.state)) {//已确认登录,走登录流程
                    // Stops the countdown so that no further polls fire while the ticket login is
                    // in progress.
                    countdownHandler.removeCallbacks(countdownRunnable);
                    Logger.info("login by ticket...");
                    showLoadingMessage(getString(R.string.signing), true);
                    loginByTicket(data.ticket);
                }
            }
        });
    }

    public void loginByTicket(String ticket) {
        ApiManager apiManager = ApiManager.getInstance();
        apiManager.reset();

        ApiClient.loginByTicket(ticket, new ApiCallback<RspMisInfo>() {
            @Override
            public void onFailure(ApiError error) {
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.showToast(error.getMessage());
                }
                dismissLoading();
                // A failed ticket login loads a fresh QR code, because the countdown for the old
                // one was stopped when the scan was confirmed.
                loadQrCode();
            }

            @Override
            public void onSuccess(RspMisInfo data) {
                finishLogin();
                final Dialog successDialog = DialogUtils.createDialog(LoginActivity.this, getString(R.string.login_success), true);
                // The success dialog stays up for 2000 ms before it is dismissed and the activity
                // finishes.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (successDialog != null && successDialog.isShowing()) {
                            successDialog.dismiss();
                        }
                        finish();
                    }
                }, 2000);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply from AreaCodeActivity with a non-empty code replaces callingCode
        // and the shown area code.
        if (requestCode == AreaCodeActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String areaCode = data.getStringExtra(AreaCodeActivity.RESULT_AREA_CODE);
                if (!TextUtils.isEmpty(areaCode)) {
                    callingCode = areaCode;
                    areaCodeText.setText(areaCode);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Uses the same remaining-time sum as updateCountdown, and a new code is fetched only
            // once the current one has expired. For example, with qrExpireSeconds 180 and 181 s
            // elapsed, left is -1, so a reload follows; with 100 s elapsed the click does nothing.
            case R.id.alt_a://二维码刷新按钮
                long now = TimeUtils.now();
                long diff = (now - qrStartTime) / 1000;
                long left = qrExpireSeconds - diff;
                if (left <= 0) {
                    loadQrCode();
                }
                break;
            case R.id.btn_sure://手机代码验证完成按钮
                final String phone = etPhone.getText().toString().trim();
                final String areaCode = areaCodeText.getText().toString().trim();
                // An empty phone number is rejected before any dialog is built. Each valid click
                // builds a new dialog and stores it in loginDialog, which the send and register
                // callbacks then notify.
                if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                    ToastUtils.showToast(getString(R.string.input_phone));
                    return;
                }
                loginDialog = new VerifyCodeDialog.Builder(this)
                        .setAreaCode(areaCode)
                        .setPhone(phone)
                        .setListener(new VerifyCodeDialog.OnVerifyListener() {
                            @Override
                            public void onSendCode(String phone, String code) {
                                sendVerifyCode(phone, code);
                            }

                            @Override
                            public void onRegister(String name, String phone, String code) {
                                registerAndSignIn(name, phone, code);
                            }
                        })
                        .build();
                loginDialog.show();
                break;
            case R.id.llt_a://区号选择框
                AreaCodeActivity.start(this, callingCode);
                break;
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Cleared on every focus change, so only alt_a gaining focus leaves it true; any other
        // view's focus event stops the polls.
        qrTabFocused = false;
        switch (v.getId()) {
            case R.id.alt_a:
                if (hasFocus) {
                    qrTabFocused = true;
                    qrCodeScanArrow.setVisibility(View.VISIBLE);
                    phoneLoginArrow.setVisibility(View.INVISIBLE);

                    qrCodeScanIcon.setImageResource(R.drawable.icon_qrcodescan_sel);
                    phoneLoginIcon.setImageResource(R.drawable.icon_phonelogin_nor);
                    findViewById(R.id.llt_qr).setVisibility(View.VISIBLE);
                    findViewById(R.id.llt_phone).setVisibility(View.GONE);
                    // Pending ticks are removed before updateCountdown posts a new one, so only
                    // one tick is ever queued and the countdown does not run twice as fast.
                    countdownHandler.removeCallbacks(countdownRunnable);
                    updateCountdown();
                } else {
                    // Leaving the QR tab pauses the ticks, and the time left is worked out again
                    // from qrStartTime when the tab is focused again.
                    countdownHandler.removeCallbacks(countdownRunnable);
                }
                break;
            case R.id.alt_b:
                if (hasFocus) {
                    qrCodeScanArrow.setVisibility(View.INVISIBLE);
                    phoneLoginArrow.setVisibility(View.VISIBLE);

                    qrCodeScanIcon.setImageResource(R.drawable.icon_qrcodescan_nor);
                    phoneLoginIcon.setImageResource(R.drawable.icon_phonelogin_sel);
                    findViewById(R.id.llt_phone).setVisibility(View.VISIBLE);
                    findViewById(R.id.llt_qr).setVisibility(View.GONE);
                }
                break;
            case R.id.et_phone://手机号
                if (hasFocus) {
                    KeyboardUtils.showKeyboard(this, etPhone);
                    phoneTabLayout.setBackgroundResource(R.drawable.bg_login_edit_sel);
                } else {
                    phoneTabLayout.setBackgroundResource(R.drawable.bg_login_edit);
                }
                break;
            case R.id.llt_b://手机号输入区域
                if (hasFocus) {
                    KeyboardUtils.showKeyboard(this, etPhone);
                }
                break;
        }
    }

    /**
     * Stops the countdown, and with it the status polls, while the activity is not visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (countdownHandler != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
        }
    }

    /**
     * Starts the QR request and the calling-code request together; their callbacks update
     * different views.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        loadQrCode();
        loadCallingCode();
    }

    /**
     * Listeners are attached before the view fields are assigned, so every field is set before any
     * focus or click event can use it.
     */
    @Override
    protected void bindViews() {
        expiredTimeText = (TextView) findViewById(R.id.expired_time);
        timeoutText = (TextView) findViewById(R.id.tv_timeout);
        qrImageView = (ImageView) findViewById(R.id.qr);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        //切换按钮
        findViewById(R.id.alt_a).setOnClickListener(this);//选项卡a
        findViewById(R.id.alt_a).setOnFocusChangeListener(this);//选项卡a
        findViewById(R.id.alt_b).setOnFocusChangeListener(this);//选项卡b
        //手机登录区域
        findViewById(R.id.llt_a).setOnFocusChangeListener(this);//区号选择框
        findViewById(R.id.llt_a).setOnClickListener(this);//区号选择框
        findViewById(R.id.btn_sure).setOnClickListener(this);//手机验证对话框
        findViewById(R.id.llt_b).setOnFocusChangeListener(this);//手机号输入区域
        findViewById(R.id.et_phone).setOnFocusChangeListener(this);//手机号
        //其他
        phoneLoginIcon = findViewById(R.id.icon_phonelogin);
        qrCodeScanIcon = findViewById(R.id.icon_qrcodescan);
        phoneLoginArrow = findViewById(R.id.icon_phonelogin_arrow);
        qrCodeScanArrow = findViewById(R.id.icon_qrcodescan_arrow);
        etPhone = findViewById(R.id.et_phone);
        qrTabLayout = findViewById(R.id.llt_a);
        phoneTabLayout = findViewById(R.id.llt_b);
        areaCodeText = findViewById(R.id.tv_area_code);
    }
}
