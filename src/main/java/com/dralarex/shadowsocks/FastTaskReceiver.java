/*
 * Sends an explicit broadcast to this app's own receiver, which only logs the action it gets and
 * does nothing else.
 */
package com.dralarex.shadowsocks;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tordevio.core.log.Logger;

public class FastTaskReceiver extends BroadcastReceiver {

    public static final String ACTION_XP_APP_START = "com.dralarex.shadowsocks.start";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String actionName = intent.getAction();
        Logger.info("actionName = " + actionName);
    }

    public static void startToolsProcess(Context context) {
        Intent intent = new Intent(ACTION_XP_APP_START);
        // Lets the broadcast reach the package even while it is stopped. The component set next
        // makes it explicit, so only this receiver gets it.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setComponent(new ComponentName(context.getPackageName(), FastTaskReceiver.class.getName()));
        context.sendBroadcast(intent);
    }
}
