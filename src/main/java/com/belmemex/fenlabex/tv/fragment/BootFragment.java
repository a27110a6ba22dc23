/*
 * Drives a first-connection screen. When the view is created, it picks a VPN helper based on the
 * GTS flag. If there is no network, it polls once per second until there is. It then fetches
 * account info and, for a valid account whose helper is not running, requests connection data from
 * ApiClient and passes it to vpnHelper.start. The helper reports back through the VpnListener
 * callbacks, which rewrite loadingText and both buttons. A successful connection starts a
 * three-second countdown that ends in p().finish(). An expired account turns the buttons into
 * recharge and close, and the connect button then opens MainActivity on its pay page. EventBus
 * events close the loading dialog, update the expiry text and swap the helper on mode change. Q0
 * cancels the shared timers and pending handler work, and O0 releases the helper and unregisters
 * from EventBus.
 */
package com.belmemex.fenlabex.tv.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tordevio.core.log.Logger;
import com.tordevio.core.util.NetworkUtils;
import com.tordevio.core.util.ToastUtils;
import com.belmemex.fenlabex.tv.R;
import com.belmemex.fenlabex.tv.activity.MainActivity;
import com.brivotra.shadowsocks.api.ApiClient;
import com.brivotra.shadowsocks.api.ApiError;
import com.brivotra.shadowsocks.api.callback.ApiCallback;
import com.brivotra.shadowsocks.config.AppConfig;
import com.brivotra.shadowsocks.entity.RspConnect;
import com.brivotra.shadowsocks.entity.RspMisInfo;
import com.brivotra.shadowsocks.event.AccountUpdateEvent;
import com.brivotra.shadowsocks.event.DismissLoadingEvent;
import com.brivotra.shadowsocks.event.ModeChangeEvent;
import com.brivotra.shadowsocks.ui.fragment.BaseFragment;
import com.brivotra.shadowsocks.utils.AccountUtils;
import com.brivotra.shadowsocks.vpn.StartSSHelper;
import com.brivotra.shadowsocks.vpn.VpnController;
import com.brivotra.shadowsocks.vpn.VpnServiceHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 第一次连接
 */
public class BootFragment extends BaseFragment implements View.OnClickListener, VpnController.VpnListener {
    private TextView loadingText;
    private TextView connectButton;
    private TextView closeButton;
    private VpnController vpnHelper;
    /**
     * Read by the 20-second timeout in showLoadingDialog, which shows its time-out toast only
     * while this is true. dismissLoadingDialog sets it to false.
     */
    boolean connecting = true;
    /**
     * Seconds left before the post-connection countdown calls finish(). It is reset to 3 when the
     * countdown reaches zero or the user disconnects, so the next connection counts from 3 again.
     */
    int countdownSeconds = 3;
    private AlertDialog loadingDialog;
    /**
     * Non-null only while waiting for network. Both the poll task and cancelTimers null it after
     * cancelling, so a later check sees no running timer.
     */
    private Timer pollTimer;
    Timer countdownTimer;
    /**
     * Tied to the main looper so that work coming from Timer threads, and the delayed dialog
     * timeout, runs on the UI thread. Q0 removes all of its pending runnables.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View N0(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_boot, viewGroup, false);
        loadingText = (TextView) view.findViewById(R.id.loading_text);
        connectButton = (TextView) view.findViewById(R.id.connect);
        connectButton.setOnClickListener(this);
        closeButton = (TextView) view.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        // The helper type follows the GTS flag at creation time; ModeChangeEvent replaces the
        // helper later if the flag changes.
        if (AppConfig.getInstance().isGtsMode()) {
            this.vpnHelper = new VpnServiceHelper(p(), this);
        } else {
            this.vpnHelper = new StartSSHelper(p(), this);
        }

        // Without network the account check is deferred to a one-second poll, which calls
        // checkAccountStatus once a connection appears.
        if (NetworkUtils.isNetworkConnected(p())) {
            loadingText.setText(a0(R.string.traning));
            checkAccountStatus();
        } else {
            schedulePollForNetwork();
        }

        return view;
    }

    private void checkAccountStatus() {
        // Returns before any UI work when isFragmentAlive() is false, which matters because the
        // network poll can call this method late.
        if (!isFragmentAlive()) return;
        showLoadingDialog();
        ApiClient.reset();
        // On success the dialog shown above is dismissed. onFailure does nothing, so after a
        // failed request the dialog stays until the 20-second timeout or a DismissLoadingEvent
        // closes it.
        ApiClient.getMisInfo(new ApiCallback<RspMisInfo>() {
            @Override
            public void onSuccess(RspMisInfo rspMisInfo) {
                if (p() == null) return;
                dismissLoadingDialog();
                // A valid account connects automatically unless the helper is already running. An
                // expired one only relabels the buttons, and because isValid() stays false,
                // onClick then sends the connect button to the pay page.
                if (AccountUtils.isValid()) {
                    // 正常
                    if (!vpnHelper.isRunning()) {
                        startConnect();
                    }
                } else {
                    // 过期了
                    loadingText.setText(a0(R.string.tv_expired_message));
                    // 充值, 关闭窗口
                    connectButton.setText(a0(R.string.charge_now));
                    closeButton.setText(a0(R.string.close_win));
                }
            }

            @Override
            public void onFailure(ApiError apiError) {

            }
        });
    }

    private void schedulePollForNetwork() {
        Timer timer = new Timer();
        this.pollTimer = timer;
        // The task first runs after 1000 ms and then every 1000 ms on the Timer thread. The check
        // is posted to mainHandler because it touches views and builds a dialog.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(() -> {
                    if (NetworkUtils.isNetworkConnected(p())) {
                        checkAccountStatus();
                        // Cancelling after the first connected check makes the account request
                        // happen once. The null check covers cancelTimers having already cleared
                        // the field.
                        if (pollTimer != null) {
                            pollTimer.cancel();
                            pollTimer = null;
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    private void cancelTimers() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    private void closeActivity() {
        if (p() == null) return;
        p().finish();
    }

    private void startConnect() {
        // Progress and status text are set before the request so that they show while
        // ApiClient.connect is pending.
        showProgress(a0(R.string.traning), true);
        loadingText.setText(a0(R.string.traning));
        // On success the response goes to vpnHelper.start, and the outcome arrives later through
        // onConnected, onConnectFailed or onStopped. On failure the connect button returns to
        // start_connect, and a non-empty error message replaces the status text; otherwise the
        // text is left as it is.
        ApiClient.connect(-2, new ApiCallback<RspConnect>() {
            @Override
            public void onFailure(ApiError error) {
                hideProgress();
                if (connectButton != null) {
                    connectButton.setText(R.string.start_connect);
                }
                if (error != null && !TextUtils.isEmpty(error.getMsg()) && loadingText != null) {
                    loadingText.setText(error.getMsg());
                }
            }

            @Override
            public void onSuccess(RspConnect obj) {
                hideProgress();
                vpnHelper.start(obj);
            }
        });
    }

    private void openMainActivity(boolean isPayPage) {
        if (p() == null) return;
        Intent intent = new Intent(p(), MainActivity.class);
        // TO_PAY_EXTRA is added only when isPayPage is true; p().finish() follows A2(intent) in
        // both cases.
        if (isPayPage) intent.putExtra(MainActivity.TO_PAY_EXTRA, true);
        A2(intent);
        p().finish();
    }

    @Override
    public void E0(int requestCode, int resultCode, Intent intent) {
        super.E0(requestCode, resultCode, intent);
        // Only REQUEST_VPN_PERMISSION results reach the helper, and the check uses StartSSHelper's
        // code even when the current helper is a VpnServiceHelper.
        if (requestCode == StartSSHelper.REQUEST_VPN_PERMISSION) {
            vpnHelper.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void J0(Bundle bundle) {
        super.J0(bundle);
        // The @Subscribe methods below receive events from this point on; O0 removes this
        // registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void O0() {
        // The dialog and progress are closed first. Then the helper is unbound and released, and
        // the registration made in J0 is removed.
        dismissLoadingDialog();
        hideProgress();
        super.O0();
        vpnHelper.unbind();
        vpnHelper.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void Q0() {
        super.Q0();
        // Stops the poll and countdown timers and removes every pending mainHandler runnable,
        // including the 20-second dialog timeout, so none of them touches views after this point.
        cancelTimers();
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onConnected() {
        // Returns early when p() is null or q0() is true, since helper callbacks can arrive at any
        // time.
        if (p() == null || q0()) return;
        hideProgress();
        String bottomText = AppConfig.getInstance().getCurrentProfile().name;
        // A null or empty profile name is formatted into connected_success as an empty string.
        if (TextUtils.isEmpty(bottomText)) {
            loadingText.setText(p().getString(R.string.connected_success, ""));
        } else {
            loadingText.setText(p().getString(R.string.connected_success, bottomText));
        }

        connectButton.setText(R.string.disconnect);
        closeButton.setText(b0(R.string.close2, String.valueOf(countdownSeconds)));
        // The null check keeps repeated onConnected calls from starting a second countdown.
        // Example: the label shows 3, then ticks at 1 s, 2 s and 3 s show 2, 1 and 0. At 0 the
        // value resets to 3, the timer is cancelled and p().finish() is called.
        if (countdownTimer == null) {
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (p() != null) {
                        // Each tick runs through runOnUiThread, so the decrement and the label
                        // update happen on the thread that owns the views.
                        p().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countdownSeconds--;
                                if (closeButton != null) {
                                    closeButton.setText(b0(R.string.close2, String.valueOf(countdownSeconds)));
                                }
                                if (countdownSeconds == 0) {
                                    countdownSeconds = 3;
                                    countdownTimer.cancel();
                                    countdownTimer = null;
                                    if (p() != null) {
                                        p().finish();
                                    }
                                }
                            }
                        });
                    }
                }
            }, 1000, 1000);
        }
    }

    @Override
    public void onConnectFailed(String str) {
        // The helper's failure text replaces the status line, and the connect button offers a new
        // attempt.
        if (p() == null || q0()) return;
        connectButton.setText(R.string.start_connect);
        loadingText.setText(str);
    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onTrafficChanged(long j, long j2) {

    }

    @Override
    public void g1() {
        super.g1();
        vpnHelper.refresh();
    }

    @Override
    public void h1() {
        super.h1();
    }

    @Override
    public void onStatusMessage(String str) {
        if (p() == null || q0()) return;
    }

    @Override
    public void onStateChanged(int i) {

    }

    @Override
    public void onStopped(String str) {
        // Called both by the helper and directly by onClick, so this reset of text and button also
        // covers a stop started by the user.
        if (p() == null || q0()) return;

        hideProgress();
        connectButton.setText(R.string.start_connect);
        loadingText.setText(a0(R.string.start_tran_pro));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                closeActivity();
                break;
            case R.id.connect:
                // A valid account with a running helper stops the connection. A valid account with
                // an idle helper connects. An invalid account opens MainActivity on the pay page.
                if (AccountUtils.isValid()) {
                    if (vpnHelper.isRunning()) {
                        // 正在连接
                        hideProgress();
                        // The UI is reset through onStopped before vpnHelper.stop(). The countdown
                        // is cancelled and countdownSeconds set back to 3, so a later connection
                        // counts from 3 again.
                        onStopped("user stop connect");
                        vpnHelper.stop();
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                            countdownSeconds = 3;
                        }
                    } else {
                        startConnect();
                    }
                } else {
                    openMainActivity(true);
                }


                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AccountUpdateEvent event) {
        // Only the expired case changes the text; otherwise the current status and button labels
        // stay as they are.
        if (AccountUtils.isExpired()) {
            loadingText.setText(a0(R.string.tv_expired_message));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DismissLoadingEvent event) {
        // Lets other components close the loading dialog. This also sets connecting to false, so
        // the timeout toast is skipped.
        dismissLoadingDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ModeChangeEvent event) {
        // The helper is swapped only when the mode and the helper type disagree. The old helper is
        // stopped, unbound and released before it is replaced.
        boolean gts = AppConfig.getInstance().isGtsMode();

        if (gts && !(this.vpnHelper instanceof VpnServiceHelper)) {
            Logger.w("change to gts");
            this.vpnHelper.stop();
            this.vpnHelper.unbind();
            this.vpnHelper.release();
            this.vpnHelper = new VpnServiceHelper(p(), this);
        }

        if (!gts && !(this.vpnHelper instanceof StartSSHelper)) {
            Logger.w("change to !gts");
            this.vpnHelper.stop();
            this.vpnHelper.unbind();
            this.vpnHelper.release();
            this.vpnHelper = new StartSSHelper(p(), this);
        }
    }

    /**
     * Can be called several times, from the success callback, DismissLoadingEvent, the timeout and
     * O0. The isShowing check and the swallowed exception mean that only a showing dialog is
     * dismissed and a failed dismiss does not propagate.
     */
    public void dismissLoadingDialog() {
        connecting = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a new dialog on each call and stores it in loadingDialog. Back and search key presses
     * are consumed, so those keys cannot close it.
     */
    public void showLoadingDialog() {
        loadingDialog = new AlertDialog.Builder(p()).create();
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        loadingDialog.setCancelable(false);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽搜索键和返回键
                if (keyCode == KeyEvent.KEYCODE_SEARCH
                        || keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }

        });
        loadingDialog.show();
        // setContentView comes after show() because AlertDialog installs its own layout when it is
        // first shown, and that layout would otherwise replace this one.
        loadingDialog.setContentView(R.layout.loading_alert);
        loadingDialog.setCanceledOnTouchOutside(true);
        // Fallback close after 20000 ms. connecting is false once any other path has dismissed the
        // dialog, so the time-out toast appears only when nothing else closed it first.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (connecting && p() != null) {
                    ToastUtils.show(p().getString(R.string.connect_time_out));
                }
                dismissLoadingDialog();
            }
        }, 20000);
    }
}
