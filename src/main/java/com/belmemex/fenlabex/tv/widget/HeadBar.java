/*
 * Header bar that shows the clock and a network icon. startRefresh schedules a TimerTask that
 * posts message 1 to a Handler every 30 seconds; the Handler rewrites the HH:mm time and, while
 * wifiMode is set, re-reads the Wi-Fi RSSI to pick a signal icon. setNet chooses between an off
 * icon, a wired icon and the live Wi-Fi signal, and sets the wifiMode flag that the refresh
 * checks. isEthernetConnected and isWifiConnected report whether ConnectivityManager has a
 * connected network of that type.
 */
package com.belmemex.fenlabex.tv.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmemex.fenlabex.tv.R;
import com.brivotra.shadowsocks.utils.TimeFormatter;

import java.util.Timer;
import java.util.TimerTask;

/** 头部栏,包含时间和WIFI信号 */
public class HeadBar extends RelativeLayout {

    private TextView timeView;
    private ImageView wifiIcon;

    /**
     * startRefresh creates these lazily and stopRefresh nulls them, because a cancelled Timer or
     * TimerTask cannot be scheduled again.
     */
    Timer timer;
    RefreshTask refreshTask;

    boolean wifiMode = false;

    public HeadBar(Context context) {
        this(context, null);
    }

    public HeadBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HeadBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the view, so messages
     * from the timer thread are applied there rather than on the timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                timeView.setText(TimeFormatter.formatTime(System.currentTimeMillis(), "HH:mm"));
                if (wifiMode) {
                    updateWifiSignal();
                }
            }
        }
    };

    private void updateWifiSignal() {
        // Reads the current connection through the application context on each call, so the icon
        // reflects the RSSI at this refresh.
        WifiInfo wifiInfo = ((WifiManager) getContext().getApplicationContext().getSystemService(
                Context.WIFI_SERVICE)).getConnectionInfo();
        int rssi = wifiInfo.getRssi();
        // The lower bounds -50, -70 and -80 are inclusive. -100 falls to the last icon, as do 0
        // and above or -100 and below. -65 gives icon 2, -70 gives icon 2.
        if (rssi >= -50 && rssi < 0){
            wifiIcon.setImageResource(R.drawable.icon_signal_1);
        } else if (rssi >= -70 && rssi < -50){
            wifiIcon.setImageResource(R.drawable.icon_signal_2);
        } else if (rssi >= -80 && rssi < -70){
            wifiIcon.setImageResource(R.drawable.icon_signal_3);
        } else if (rssi > -100 && rssi < -80){
            wifiIcon.setImageResource(R.drawable.icon_signal_4);
        } else {
            wifiIcon.setImageResource(R.drawable.icon_signal_5);
        }
    }

    private void initView(Context context){
        inflate(context, R.layout.item_head_bar, this);
        timeView = (TextView) findViewById(R.id.tv_time);
        wifiIcon = (ImageView) findViewById(R.id.img_wifi);
        // Shows the time at once; later updates wait for startRefresh.
        timeView.setText(TimeFormatter.formatTime(System.currentTimeMillis(), "HH:mm"));
    }

    class RefreshTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, so it only hands message 1 to the handler and
            // does not touch views.
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    public boolean isEthernetConnected() {
        ConnectivityManager conn = (ConnectivityManager) getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        // getNetworkInfo returns null when the device has no network of this type, which counts as
        // not connected.
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public boolean isWifiConnected() {
        ConnectivityManager conn = (ConnectivityManager) getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public void stopRefresh(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if(refreshTask != null){
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    /**
     * Runs at once with no delay, then every 30 000 ms. Calling it twice without stopRefresh in
     * between reschedules the same task, which Timer rejects with IllegalStateException.
     */
    public void startRefresh(){
        if(timer == null){
            timer = new Timer();
        }
        if(refreshTask == null){
            refreshTask = new RefreshTask();
        }
        timer.schedule(refreshTask, 0, 1000 * 30);
    }

    // 0: no network, 1: ethernet, 2: wifi
    public void setNet(int net) {
        // Values other than 0, 1 and 2 change nothing. For 2 the icon is set at once instead of
        // waiting for the next refresh.
        switch (net){
            case 0:
                wifiMode = false;
                wifiIcon.setImageResource(R.drawable.icon_signal_off);
                break;
            case 1:
                wifiMode = false;
                wifiIcon.setImageResource(R.drawable.icon_signal2_on);
                break;
            case 2:
                wifiMode = true;
                updateWifiSignal();
                break;
        }
    }
}
