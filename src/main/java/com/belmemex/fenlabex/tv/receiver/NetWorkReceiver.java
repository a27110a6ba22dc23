/*
 * Turns system connectivity broadcasts into a NetworkEvent posted on the default EventBus. On a
 * connectivity-change broadcast it asks ConnectivityManager for the ethernet and Wi-Fi network
 * info, reduces them to one of three int codes and posts that code. Subscribers elsewhere receive
 * the code and decide how to react; the receiver itself keeps no state between broadcasts.
 */
package com.belmemex.fenlabex.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belmemex.fenlabex.tv.event.NetworkEvent;

import org.greenrobot.eventbus.EventBus;

public class NetWorkReceiver extends BroadcastReceiver {
    /**
     * Codes carried inside NetworkEvent; the three values are distinct, so subscribers can switch
     * on them.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ETHERNET = 1;
    public static final int TYPE_WIFI = 2;

    /**
     * Ethernet is checked first, so when both links are connected the result is TYPE_ETHERNET. A
     * null info, returned when the device has no such interface, counts as not connected.
     */
    private int getNetworkType(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo ethNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (ethNetInfo != null && ethNetInfo.isConnected()) {

            return TYPE_ETHERNET; //有线网络
        } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {

            return TYPE_WIFI;//wifi网络
        }

        return TYPE_NONE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
                || action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            //只有在CONNECTIVITY_CHANGE的时候才执行这个操作
            int type = getNetworkType(context);
            // Every branch posts the same kind of event carrying the computed type; only the
            // logged text differs.
            switch (type) {

                case TYPE_NONE:
                    System.out.println("----robin-------networktest---------无网络");

                    EventBus.getDefault().post(new NetworkEvent(type));
                    break;
                case TYPE_ETHERNET:
                    System.out.println("--robin---------networktest---------有线");

                    EventBus.getDefault().post(new NetworkEvent(type));


                    break;
                case TYPE_WIFI:
                    System.out.println("----robin-------networktest---------无线");

                    EventBus.getDefault().post(new NetworkEvent(type));
                    break;
            }
        }
    }
}
