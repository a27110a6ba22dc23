// Stand-in for the Ping++ Android payment SDK (com.pingxx:pingpp-android, not served here). No
// payment channel is built in, so createPayment pays nothing: it answers the activity the way the
// SDK answers, through onActivityResult with REQUEST_CODE_PAYMENT, here always with
// pay_result "cancel".
package com.pingplusplus.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 0xBEE;

    public static void createPayment(Activity activity, String data) {
        Intent result = new Intent();
        result.putExtra("pay_result", "cancel");
        result.putExtra("error_msg", "payment_channel_unavailable");
        result.putExtra("extra_msg", "");
        PendingIntent pending = activity.createPendingResult(REQUEST_CODE_PAYMENT, result,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        try {
            pending.send(Activity.RESULT_OK);
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }
}
