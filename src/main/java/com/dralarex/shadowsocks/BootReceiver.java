/*
 * When any broadcast is received, launches the activity class stored in FobSs.sBootCls, or does
 * nothing if that is null. The new-task flag is needed because a receiver's context has no
 * activity task.
 */
package com.dralarex.shadowsocks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tordevio.core.log.Logger;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.info("BootReceiver1");
        if (FobSs.sBootCls == null) {
            return;
        }
        Logger.info("BootReceiver2");
        Intent bootIntent = new Intent(context, FobSs.sBootCls);
        bootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(bootIntent);
    }

}
